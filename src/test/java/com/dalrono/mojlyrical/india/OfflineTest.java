/*
 * Checks how the main screen and the search screen behave when the network is reported as down.
 * setUp starts the shared server and then clears the active network in the ConnectivityManager
 * shadow, so the app sees no connection even though the server can still be reached.
 */
package com.dalrono.mojlyrical.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.dalrono.mojlyrical.india.activity.MainActivity;
import com.dalrono.mojlyrical.india.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.online(false);
    }

    @Test
    public void offlineShowsTheAnimationsAndTheVideoStatusDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LottieAnimationView maker = main.findViewById(R.id.animationView);
        assertEquals(View.VISIBLE, maker.getVisibility());
        // The animation is visible at once, but its composition loads asynchronously, so the test
        // waits for it.
        TestHost.waitFor(() -> maker.getComposition() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The offline dialog offers Try Again as its positive button.
        assertEquals("Try Again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // a pull on the status grid, which has loaded nothing yet
        TestHost.pullToRefresh(main.findViewById(R.id.swiperefresh));
        // The negative button finishes the activity once the looper has run the work the click
        // posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra(MainActivity.TAG_SEARCH_TERM, "Love")).setup().get();
        // Search shows the same animation while offline.
        assertEquals(View.VISIBLE, search.findViewById(R.id.animationView).getVisibility());
    }
}
