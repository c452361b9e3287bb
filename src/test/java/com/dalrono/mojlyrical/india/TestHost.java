package com.dalrono.mojlyrical.india;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the host gives the app here: its server (the replacement in stubs/) and a main thread. */
public final class TestHost {
    static AppServer server;

    private TestHost() {
    }

    /**
     * Starts the server replacement once and points the app's api.host setting at it; installs
     * the manifest's Picasso provider, as a device does before the app starts (Robolectric leaves
     * providers to the test), and forgets the folders FileProvider cached for an earlier test, as
     * a new process would (Robolectric keeps statics, but gives each test new folders).
     */
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = AppServer.start(new File("stubs/server/data"));
            System.setProperty("api.host", server.url());
            mainThreadCallbacks();
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * On a device Retrofit calls back on the main thread, as it finds the Dalvik VM; here the VM
     * is named otherwise, so Retrofit is shown the device's VM name while it starts (OkHttp, which
     * asks the same, is started first under the real name).
     */
    static void mainThreadCallbacks() throws ClassNotFoundException {
        new okhttp3.OkHttpClient();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Turns the device's network on or off. */
    public static void online(boolean on) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The pull-to-refresh gesture's end: the layout calls its listener. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Runs the main looper for the given time, as a device would while answers arrive. */
    public static void pause(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        waitFor(() -> System.nanoTime() > end);
    }

    /**
     * Scrolls to the list's end while the server is down, so that page's request fails; then,
     * with the server up again, back to the top and to the end once more.
     */
    public static void scrollToTheEndThroughADrop(RecyclerView list) {
        server.down(true);
        try {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            pause(1000);
        } finally {
            server.down(false);
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /** Runs the main looper until the condition holds, as a device would while the answer arrives. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
