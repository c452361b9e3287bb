/*
 * Tests the saved-video flow: the template editor, the screen that plays a saved video, the rating
 * prompt and the list of the user's own videos. Videos are small files written into the MY_VIDEOS
 * folder, which is located through MyUtils in the same way the app finds it. Each file is given a
 * chosen modification time so the list's ordering can be checked. Screens are built with
 * Robolectric and judged through shadows: the path handed to a VideoView, the next started intent,
 * the latest dialog and the latest toast.
 */
package com.dalrono.mojlyrical.india;

import static com.dalrono.mojlyrical.india.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrono.mojlyrical.india.activity.AlbumActivity;
import com.dalrono.mojlyrical.india.activity.MainActivity;
import com.dalrono.mojlyrical.india.activity.SaveVideoActivity;
import com.dalrono.mojlyrical.india.activity.SessionManager;
import com.dalrono.mojlyrical.india.activity.VideoEditorActivity;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {
    /**
     * The folder the app lists as the user's videos. Files written here are what AlbumActivity and
     * SaveVideoActivity see.
     */
    private File myVideos;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        myVideos = new File(MyUtils.getStoreVideoExternalStorage(RuntimeEnvironment.getApplication(), AlbumActivity.MY_VIDEOS));
    }

    /**
     * Creates the folder if needed, writes a 4-byte file and sets its modification time. The
     * editor test checks that length of 4 on the copy it gets back.
     */
    private static File file(File folder, String name, long modified) throws IOException {
        File file = new File(folder, name);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 20});
        }
        // Times are in milliseconds. The values 1000, 2000 and 3000 used below make old, middle
        // and new sort in that order.
        file.setLastModified(modified);
        return file;
    }

    private SaveVideoActivity saveVideo(File video) {
        // The saved-video screen takes the file's absolute path in the videourl extra.
        return Robolectric.buildActivity(SaveVideoActivity.class, new Intent().putExtra("videourl", video.getAbsolutePath())).setup().get();
    }

    @Test
    public void editorShowsTheTemplateVideoAndSavesItAsMyVideo() throws IOException {
        // A template is a folder in the app's data directory that holds video.mp4. The editor is
        // given the folder, not the file.
        File template = new File(RuntimeEnvironment.getApplication().getDataDir(), "Raabta_v");
        File video = file(template, "video.mp4", 1000);
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent().putExtra("filepath", template.getAbsolutePath())).setup().get();
        VideoView view = editor.findViewById(R.id.vv);
        // The editor finds video.mp4 inside the folder and starts playing it at once.
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());

        // Save copies the video into MY_VIDEOS and opens SaveVideoActivity with the copy's path. A
        // length of 4 shows the whole file was copied.
        editor.findViewById(R.id.save).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("videourl"));
        assertEquals(myVideos, saved.getParentFile());
        assertEquals(4, saved.length());

        // A template folder with no video in it makes the editor show a toast instead of playing
        // anything.
        File empty = new File(template.getParentFile(), "Empty");
        empty.mkdirs();
        Robolectric.buildActivity(VideoEditorActivity.class, new Intent().putExtra("filepath", empty.getAbsolutePath())).setup();
        assertEquals("No video found in this template", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedVideoLoopsPausesOnTouchAndShares() throws IOException {
        File video = file(myVideos, "mine.mp4", 1000);
        SaveVideoActivity activity = saveVideo(video);
        VideoView view = activity.findViewById(R.id.vv);
        assertTrue(view.isPlaying());
        long now = SystemClock.uptimeMillis();
        // Both touches send the same down event. The first pauses playback and shows the
        // playing_status view, and the second resumes.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(view.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playing_status).getVisibility());
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(view.isPlaying());

        // The two share buttons each target a fixed app package with a video type. The more button
        // puts an intent with no package inside a chooser, so any app can take it.
        activity.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("video/*", whatsapp.getType());

        activity.findViewById(R.id.facebook).performClick();
        assertEquals("com.facebook.katana", shadowOf(activity).getNextStartedActivity().getPackage());

        activity.findViewById(R.id.more).performClick();
        Intent any = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(any.getPackage());

        activity.findViewById(R.id.home).performClick();
        // Home returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingDialogShowsEveryThirdVisitUntilRated() throws IOException {
        File video = file(myVideos, "mine.mp4", 1000);
        for (int visit = 1; visit <= 2; visit++) {
            // Each saveVideo call builds a new activity, which counts as one visit. The first two
            // visits show no dialog.
            saveVideo(video);
            assertNull(ShadowDialog.getLatestDialog());
        }
        // The third visit shows the rating dialog.
        SaveVideoActivity third = saveVideo(video);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // Accepting stores isAppRated through SessionManager and opens the store page. Idling the
        // looper lets the work the click posted run.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new SessionManager(third).getBooleanData("isAppRated"));
        assertEquals("https://play.google.com/store/apps/details?id=" + third.getPackageName(),
                shadowOf(third).getNextStartedActivity().getDataString());

        // Resetting clears Robolectric's dialog record. A null afterwards means that none of
        // visits 4 to 6 prompted once the app was rated, including the sixth, which would
        // otherwise be due.
        ShadowDialog.reset();
        for (int visit = 4; visit <= 6; visit++) {
            saveVideo(video);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void myVideosListsNewestFirstOpensAndDeletes() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer's my-videos entry starts AlbumActivity. That same intent is used to build the
        // album twice below.
        main.findViewById(R.id.ll_my_video_nav).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        AlbumActivity empty = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        // With no files yet, the no-result text is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_NoResult).getVisibility());

        File old = file(myVideos, "old.mp4", 1000);
        File newest = file(myVideos, "new.mp4", 3000);
        file(myVideos, "middle.mp4", 2000);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        RecyclerView list = album.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() > 0);
        // The assertion allows for one ad row, counted only when its position falls inside the
        // three videos. For example, a slot of 1 gives 4 rows and a slot of 5 gives 3.
        int slot = MyUtils.showNativeAdAfterInitialItem;
        assertEquals(3 + (slot < 3 ? 1 : 0), list.getAdapter().getItemCount());

        // Position 0 holds the file with the latest modification time, which shows the list runs
        // newest first.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(newest.getAbsolutePath(), shadowOf(album).getNextStartedActivity().getStringExtra("videourl"));

        // The last row holds the oldest file. Deleting it asks for confirmation, and confirming
        // removes both the file and one adapter row.
        int last = list.getAdapter().getItemCount() - 1;
        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.delete).performClick();
        // The confirmation is a platform AlertDialog, unlike the AppCompat dialogs used elsewhere
        // in these tests.
        Dialog confirm = ShadowAlertDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(old.exists());
        assertEquals(last, list.getAdapter().getItemCount());
    }

    @Test
    public void installerCheckRefusesAnyInstallerButThePlayStore() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // verifyInstallerId returns false both with no installer recorded and with an installer
        // other than the one it accepts.
        assertFalse(MyUtils.verifyInstallerId(context));
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.example.otherstore");
        assertFalse(MyUtils.verifyInstallerId(context));
    }
}
