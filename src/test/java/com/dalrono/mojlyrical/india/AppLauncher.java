/*
 * Runs under Robolectric as a JUnit test. It starts the host, resolves the launcher activity from
 * the package manager's launch intent, builds it through setup(), and waits until both lists show
 * items. It then prints the title, each tab's text, and the visible row titles of both lists to
 * standard output.
 */
package com.dalrono.mojlyrical.india;

import static com.dalrono.mojlyrical.india.TestHost.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's launcher (not a test): does the host's part, starting the activity the
 * manifest declares as the launcher against the server replacement, and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TestHost.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loads the class named by the resolved component, so whichever activity the manifest
        // marks as launcher is used. asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the views exist and
        // are laid out.
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        RecyclerView categories = activity.findViewById(R.id.all_category);
        RecyclerView templates = activity.findViewById(R.id.all_videos);
        // Both lists must have child views, which only appear after their adapters have data and a
        // layout pass has run.
        waitFor(() -> categories.getChildCount() > 0 && templates.getChildCount() > 0);

        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder screen = new StringBuilder(activity.getTitle() + "\nTabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // For example, two tabs named A and B print as " [A] [B]" after "Tabs:".
            screen.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        }
        screen.append("\nStatus Maker categories:");
        texts(categories, R.id.cat_title, screen);
        screen.append("\nTemplates:");
        texts(templates, R.id.video_name, screen);
        System.out.println(screen);
    }

    /**
     * Reads only attached children, meaning the rows laid out on screen rather than every adapter
     * item. Rows without the given id are skipped.
     */
    private static void texts(ViewGroup list, int id, StringBuilder out) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                out.append("\n  ").append(text.getText());
            }
        }
    }
}
