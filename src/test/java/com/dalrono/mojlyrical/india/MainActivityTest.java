/*
 * Robolectric tests of the main screen. Each test runs against the shared server that TestHost
 * starts before the activity is built. Tests drive the screen through clicks and back presses,
 * then read the results from Robolectric shadows: the last requested permission, the next started
 * intent and the latest dialog. Checks that depend on the network poll with waitFor, which runs
 * the main looper until a condition holds or fails after fifteen seconds. One test edits the
 * server's ad settings in place and restores them in a finally block, because the server is
 * started once and outlives a single test.
 */
package com.dalrono.mojlyrical.india;

import static com.dalrono.mojlyrical.india.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrono.mojlyrical.india.activity.AlbumActivity;
import com.dalrono.mojlyrical.india.activity.MainActivity;
import com.dalrono.mojlyrical.india.activity.SearchActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built fresh by setUp for each test, after the server is up, so the app's requests reach it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // setup() takes the activity through create, start, resume and visible, so the tabs, the
        // drawer and the permission request already exist when a test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsWithTabsDrawerPermissionsAndBackToExitDialog() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Status Maker", tabs.getTabAt(0).getText().toString());
        assertEquals("Video Status", tabs.getTabAt(1).getText().toString());
        // The storage permission request is made while the activity starts, so it is already
        // recorded here.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        DrawerLayout drawer = activity.findViewById(R.id.drawerLayoutHome);
        activity.findViewById(R.id.menu).performClick();
        // frame() only steps the drawer's slide and returns true, so each poll advances the
        // animation before it checks the open state.
        waitFor(() -> frame(drawer) && drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back closes the drawer instead of changing tabs or showing the
        // exit dialog.
        activity.onBackPressed();
        waitFor(() -> frame(drawer) && !drawer.isDrawerVisible(GravityCompat.START));

        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // Back from the second tab returns to the first tab instead of asking to exit.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        // Only on the first tab with the drawer shut does back show the exit dialog.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Declining dismisses the dialog and leaves the activity running. exit is not fetched
        // again, so the accept click relies on the activity showing the same dialog instance on
        // the next back press.
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        activity.onBackPressed();
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyAdSettingsListLoadsNoAd() {
        // The ad settings are keyed by this package name. The old value is kept so the finally
        // block can put it back for later tests.
        JsonObject ads = TestHost.server.data().getAsJsonObject("ads");
        JsonElement settings = ads.get("com.dalrono.mojlyrical");
        // An empty array replaces the entry, so the activity built next reads no ad settings.
        ads.add("com.dalrono.mojlyrical", new JsonArray());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView templates = main.findViewById(R.id.all_videos);
            RecyclerView statuses = main.findViewById(R.id.recyclerview);
            // Both grids filling shows that the main screen's requests have been answered before
            // the ad is checked.
            waitFor(() -> templates.getChildCount() > 0 && statuses.getChildCount() > 0);
            Robolectric.buildActivity(AlbumActivity.class).setup();
            // The second-long pause lets queued work run, so a late ad load would appear before
            // the assertion.
            TestHost.pause(1000);
            main.onBackPressed();
            // The exit dialog must carry no native ad view when the settings list is empty.
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.unified));
        } finally {
            // Restores the original entry even when an assertion fails, because the server keeps
            // this object across the whole run.
            ads.add("com.dalrono.mojlyrical", settings);
        }
    }

    /** Robolectric draws no frames: advance the drawer's slide as a drawn frame would. */
    private static boolean frame(DrawerLayout drawer) {
        // computeScroll moves the drawer's settling slide one step. Without it the drawer would
        // stay mid-slide and the waits would time out.
        drawer.computeScroll();
        return true;
    }

    @Test
    public void drawerSharesRatesAndOpensPrivacyPolicy() {
        activity.findViewById(R.id.ll_share_app).performClick();
        // Share wraps its send intent in a chooser, so the real intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));

        activity.findViewById(R.id.ll_rate_app).performClick();
        // Rating opens the market details page for this package.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.ll_privacy_policy).performClick();
        // The privacy entry opens a fixed policy address.
        assertEquals("https://app-policy.example/policy.php", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverAdSettingsFillExitDialogAndBanners() {
        // Back on the first tab opens the exit dialog. Its placeholder should fill with a native
        // ad once the server's ad settings are loaded.
        activity.onBackPressed();
        ViewGroup exitAd = ShadowDialog.getLatestDialog().findViewById(R.id.fl_adplaceholder);
        waitFor(() -> exitAd.findViewById(R.id.unified) != null);

        // SearchActivity is given a search term. Its banner container should end up holding
        // exactly one AdView.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra(MainActivity.TAG_SEARCH_TERM, "Love")).setup().get();
        ViewGroup banner = search.findViewById(R.id.banner_container);
        waitFor(() -> banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdView);
    }
}
