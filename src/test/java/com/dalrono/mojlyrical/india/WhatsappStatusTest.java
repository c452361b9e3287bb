/*
 * Robolectric tests for the saved-status browser. setUp opens WhatsappActivity through
 * MainActivity's save button and seeds its folder with four files at chosen modification times. It
 * then waits for three rows, since the .txt file is not listed. The tests check that rows run
 * newest first, that only video rows show a play icon, that the file handed to a player is shared
 * through a content URI with a read grant, that refreshing picks up new files, and that
 * FullViewActivity shows and shares videos and images to WhatsApp with the matching MIME type.
 */
package com.dalrono.mojlyrical.india;

import static com.dalrono.mojlyrical.india.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrono.mojlyrical.india.activity.FullViewActivity;
import com.dalrono.mojlyrical.india.activity.MainActivity;
import com.dalrono.mojlyrical.india.activity.WhatsappActivity;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class WhatsappStatusTest {
    private WhatsappActivity saved;
    private RecyclerView files;
    private File folder;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = main.findViewById(R.id.save_wp);
        assertEquals(View.GONE, button.getVisibility());  // shown below Android 11 only
        // performClick runs the click listener even though the view is GONE, so the test can still
        // reach the activity the button opens.
        button.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        folder = new File(MyUtils.getStoreVideoExternalStorage(main, "WhatsappStatus"));
        // Files are created before WhatsappActivity is built, so its first listing sees them. By
        // modification time the expected order is newest.mp4, middle.png, old.jpg.
        file("old.jpg", 1000);
        file("newest.mp4", 4000);
        file("notes.txt", 3000);
        file("middle.png", 2000);
        saved = Robolectric.buildActivity(WhatsappActivity.class, intent).setup().get();
        files = saved.findViewById(R.id.rv_fileList);
        waitFor(() -> files.getChildCount() == 3);
    }

    private void file(String name, long modified) throws IOException {
        File file = new File(folder, name);
        // createNewFile returns false if the name already exists, so a leftover file from an
        // earlier run fails setUp here.
        assertTrue(file.createNewFile());
        file.setLastModified(modified);
    }

    @Test
    public void savedStatusesShowNewestFirstWithAPlayIconOnVideosAndRefresh() throws Exception {
        // Row 0 is newest.mp4, a video, so it shows the play icon. Row 1 is middle.png, an image,
        // so it does not.
        assertEquals(View.VISIBLE, files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, files.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_play).getVisibility());
        files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play).performClick();
        Intent play = shadowOf(saved).getNextStartedActivity();
        // The player receives a content URI under this provider authority, with the
        // read-permission flag so the receiving app can open it.
        assertEquals("com.dalrono.mojlyrical.provider", play.getData().getAuthority());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A timestamp of 5000 is newer than every seeded file, and the refreshed list should grow
        // to four rows.
        file("latest.jpg", 5000);
        TestHost.pullToRefresh(saved.findViewById(R.id.swiperefresh));
        waitFor(() -> files.getAdapter().getItemCount() == 4);
    }

    @Test
    public void tapShowsTheStatusFullScreenAndSharesItToWhatsapp() {
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(saved).getNextStartedActivity();
        assertEquals(FullViewActivity.class.getName(), intent.getComponent().getClassName());
        // isStatus defaults to 0 in this lookup, so reading 1 shows the extra was set by the tap.
        assertEquals(1, intent.getIntExtra("isStatus", 0));
        FullViewActivity video = Robolectric.buildActivity(FullViewActivity.class, intent).setup().get();
        VideoView player = video.findViewById(R.id.vv);
        // Full-screen playback uses the file's absolute path, not the content URI used by the play
        // icon.
        assertEquals(new File(folder, "newest.mp4").getAbsolutePath(), shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());
        video.findViewById(R.id.share).performClick();
        Intent share = shadowOf(video).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());

        files.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 is middle.png, so the image view shows, the video view is hidden, and sharing uses
        // an image type.
        FullViewActivity image = Robolectric.buildActivity(FullViewActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, image.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.vv).getVisibility());
        image.findViewById(R.id.share).performClick();
        assertEquals("image/*", shadowOf(image).getNextStartedActivity().getType());
    }
}
