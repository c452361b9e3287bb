/*
 * Tests the Status Maker tab and the screens it leads to. Covered are the category and template
 * grids, search paging, the template preview with its download, share and create actions, zip
 * extraction and title formatting. setUp builds MainActivity and waits until the template grid has
 * rows, so every test starts with the server's first page bound. openPreview taps the first
 * template and builds VideoPreviewActivity from the intent the app started. The preview reads the
 * chosen template from Utils.staticVideoModelData, and one test replaces that value with a link to
 * a closed port. Long-running actions are awaited by waiting for the latest dialog to close.
 */
package com.dalrono.mojlyrical.india;

import static com.dalrono.mojlyrical.india.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrono.mojlyrical.india.activity.MainActivity;
import com.dalrono.mojlyrical.india.activity.SearchActivity;
import com.dalrono.mojlyrical.india.activity.VideoEditorActivity;
import com.dalrono.mojlyrical.india.activity.VideoPreviewActivity;
import com.dalrono.mojlyrical.india.adapter.VideoAdapter;
import com.dalrono.mojlyrical.india.download.Utils;
import com.dalrono.mojlyrical.india.model.VideoModel;
import com.dalrono.mojlyrical.india.utils.MyUtils;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StatusMakerTest {
    private MainActivity main;
    /**
     * The main screen's Latest template grid. It is shared with openPreview and with the tests.
     */
    private RecyclerView videos;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        videos = main.findViewById(R.id.all_videos);
        // Rows appear only after the server's first page has arrived.
        waitFor(() -> videos.getChildCount() > 0);
    }

    private VideoPreviewActivity openPreview() {
        // The tap goes to the thumbnail view inside the row, not to the row itself.
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_thumb).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
    }

    private static void waitForDialogToClose() {
        // Captures the dialog shown by the last click. The tests take its dismissal as the end of
        // the background download or extraction.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void makerTabShowsCategoriesAndLatestTemplatesWithAdSlotsAndRefreshes() throws Exception {
        RecyclerView categories = main.findViewById(R.id.all_category);
        // The server returns three categories, and the first is Love.
        waitFor(() -> categories.getChildCount() == 3);
        assertEquals("Love", ((TextView) categories.getChildAt(0).findViewById(R.id.cat_title)).getText().toString());

        // showNativeAdAfterItems is set from the server's ad settings. Waiting until it is 4 makes
        // sure the refresh below is laid out with that spacing.
        waitFor(() -> MyUtils.showNativeAdAfterItems == 4);
        // The refresh reloads page one. With a spacing of 4, its ten templates gain three ad
        // slots, which gives 13 rows.
        TestHost.pullToRefresh(main.findViewById(R.id.refreshLayout));
        waitFor(() -> videos.getAdapter().getItemCount() == 13);
        // the server's spacing: an ad slot before items 1, 5 and 9 of the page
        for (int position = 0; position < 13; position++) {
            // View type 0 is an ad slot and 1 is a template. The first slot sits at position 1,
            // and each later slot follows four more templates plus the earlier slot: 1+5=6, then
            // 6+5=11.
            boolean slot = position == 1 || position == 6 || position == 11;
            assertEquals("position " + position, slot ? 0 : 1, videos.getAdapter().getItemViewType(position));
        }
        // Row 0 is a template, so its title is the page's first title.
        assertEquals("Gallan Goodiyan", ((TextView) videos.getChildAt(0).findViewById(R.id.video_name)).getText().toString());
    }

    /**
     * Counts template rows by adding up view types, since ad slots are type 0 and templates are
     * type 1.
     */
    private static int templates(RecyclerView list) {
        int templates = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            templates += list.getAdapter().getItemViewType(i);
        }
        return templates;
    }

    @Test
    public void nextPageIsAppendedOnScrollAndTheEmptyPageAfterTheLastAddsNothing() {
        // a category opens elsewhere: this grid's next page is still the Latest one
        RecyclerView categories = main.findViewById(R.id.all_category);
        waitFor(() -> categories.getChildCount() == 3);
        // The category tap starts another activity. The main grid keeps paging its own list.
        categories.getChildAt(1).performClick();
        // Scrolling to the last row asks for page 2, and the test waits for the grid to reach 16
        // rows.
        videos.scrollToPosition(videos.getAdapter().getItemCount() - 1);
        waitFor(() -> videos.getAdapter().getItemCount() == 16);
        // With row 15 shown, the end of page 2 is on screen, so page 3 is requested and the
        // progress view appears.
        videos.scrollToPosition(15);
        shadowOf(Looper.getMainLooper()).idle();
        // the end of page 2 is on screen: page 3 is asked for
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.progreee)).getVisibility());
        // the ad settings have arrived by now, so the rebound ad slots carry their native ad
        waitFor(() -> videos.findViewHolderForAdapterPosition(14) != null
                && videos.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.unified) != null);
        // After a second the row count is unchanged, so the empty page added nothing.
        TestHost.pause(1000);
        assertEquals(16, videos.getAdapter().getItemCount());
    }

    @Test
    public void categoryTapOpensItsTemplatesAndBackFromANotificationRestartsMain() {
        RecyclerView categories = main.findViewById(R.id.all_category);
        waitFor(() -> categories.getChildCount() == 3);
        categories.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The second category is Sad, and it is passed on as the search term extra.
        assertEquals("Sad", intent.getStringExtra(MainActivity.TAG_SEARCH_TERM));

        // With notify set, back starts MainActivity and then finishes, instead of only finishing.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent.putExtra("notify", true)).setup().get();
        RecyclerView list = search.findViewById(R.id.all_videos);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The Sad category holds four templates, not counting ad slots.
        assertEquals(4, templates(list));
        assertEquals("Sad", ((TextView) search.findViewById(R.id.searched_term)).getText().toString());

        search.findViewById(R.id.back).performClick();
        Intent restart = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchAsksForAFailedPageAgainAndRefreshStartsAtPageOne() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra(MainActivity.TAG_SEARCH_TERM, "a")).setup().get();
        RecyclerView list = search.findViewById(R.id.all_videos);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Searching for "a" gives ten templates on page one.
        assertEquals(10, templates(list));

        // Page 2 is requested while the server is down and fails. Scrolling to the top and back to
        // the end asks for it again, and this time it adds the eleventh template.
        TestHost.scrollToTheEndThroughADrop(list);
        waitFor(() -> templates(list) == 11);

        // Refresh installs a new adapter, so waiting for a different instance shows the reload
        // ran. The new adapter again holds page one's ten templates.
        RecyclerView.Adapter<?> paged = list.getAdapter();
        TestHost.pullToRefresh(search.findViewById(R.id.refreshLayout));
        waitFor(() -> list.getAdapter() != paged);
        assertEquals(10, templates(list));
    }

    @Test
    public void previewPlaysTheTemplateAndTryAgainRetriesAFailedConnection() throws Exception {
        VideoPreviewActivity preview = openPreview();
        PlayerView player = preview.findViewById(R.id.exo_player_video_detail);
        // The player starts without being asked and plays the chosen template's video_link.
        assertTrue(player.getPlayer().getPlayWhenReady());
        assertEquals(Uri.parse(Utils.staticVideoModelData.getVideo_link()), player.getPlayer().getCurrentMediaItem().playbackProperties.uri);

        int closedPort;
        // Binding port 0 picks a free port, which is closed again when the try block ends, so a
        // connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The preview reads its template from this static field, so the activity is built without
        // extras.
        Utils.staticVideoModelData = new Gson().fromJson("{\"title\":\"Gone\",\"video_link\":\"http://127.0.0.1:" + closedPort + "/gone.mp4\"}", VideoModel.class);
        VideoPreviewActivity offline = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        View tryAgain = offline.findViewById(R.id.layout_try_again);
        // The failed load shows the try-again layout, and its button hides the layout again.
        waitFor(() -> tryAgain.getVisibility() == View.VISIBLE);
        offline.findViewById(R.id.btn_try_again).performClick();
        assertEquals(View.GONE, tryAgain.getVisibility());
    }

    @Test
    public void downloadSavesTheVideoOnceAndSaysAlreadyDownloaded() {
        VideoPreviewActivity preview = openPreview();
        preview.findViewById(R.id.download).performClick();
        waitForDialogToClose();
        String link = Utils.staticVideoModelData.getVideo_link();
        // The download lands in DownloadedVideo, under the file name URLUtil guesses from the
        // link.
        File saved = new File(MyUtils.getStoreVideoExternalStorage(preview, "DownloadedVideo"), URLUtil.guessFileName(link, "", "video/*"));
        assertEquals("Gallan_Goodiyan.mp4", saved.getName());
        assertTrue(saved.length() > 0);

        // A second download finds the existing file and only shows a toast.
        preview.findViewById(R.id.download).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDownloadsThenOffersTheVideoToAnyApp() {
        VideoPreviewActivity preview = openPreview();
        preview.findViewById(R.id.share).performClick();
        waitForDialogToClose();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // The chooser's inner intent sends the downloaded file through the app's FileProvider
        // authority.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dalrono.mojlyrical.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("DownloadedVideo/Gallan_Goodiyan.mp4"));
    }

    @Test
    public void createVideoDownloadsUnzipsAndOpensTheEditor() {
        VideoPreviewActivity preview = openPreview();
        File folder = new File(preview.getDataDir(), "Gallan_Goodiyan");
        View create = preview.findViewById(R.id.create_video);

        // With the network off, create only shows a toast and starts nothing.
        TestHost.online(false);
        create.performClick();
        assertEquals("Please Connect to Internet.", ShadowToast.getTextOfLatestToast());
        TestHost.online(true);

        // Online, create downloads the template zip, extracts it into a folder named after the
        // title in the data directory, deletes the zip and opens the editor with that folder.
        create.performClick();
        waitForDialogToClose();
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), editor.getStringExtra("filepath"));
        assertTrue(new File(folder, "video.mp4").isFile());
        assertFalse(new File(folder, "Gallan_Goodiyan.zip").exists());

        // A second tap finds the existing folder and opens the editor again.
        create.performClick();
        assertEquals(folder.getAbsolutePath(), shadowOf(preview).getNextStartedActivity().getStringExtra("filepath"));

        // Cancel in the latest dialog deletes the template folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_cancel_download).performClick();
        assertFalse(folder.exists());
    }

    @Test
    public void unzipSkipsAnEntryThatWouldLandOutsideItsFolder() throws Exception {
        VideoPreviewActivity preview = openPreview();
        File base = new File(preview.getCacheDir(), "base");
        File folder = new File(base, "Song");
        folder.mkdirs();
        File zip = new File(folder, "Song.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The assertions fit entries being resolved against the folder's parent, base.
            // Song/video.mp4 then lands inside the folder, while ../outside.txt would land beside
            // base.
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write(1);
            out.putNextEntry(new ZipEntry("Song/video.mp4"));
            out.write(2);
        }
        // unzip is called directly, and it too starts the editor with the folder.
        preview.unzip(zip, folder);
        assertFalse(new File(base.getParentFile(), "outside.txt").exists());
        assertTrue(new File(folder, "video.mp4").isFile());
        assertEquals(folder.getAbsolutePath(), shadowOf(preview).getNextStartedActivity().getStringExtra("filepath"));
    }

    @Test
    public void titlesLoseDigitsUnderscoresBooAndATrailingV() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<VideoModel> models = new ArrayList<>();
        // The expected names show the rules. Underscores become spaces and words are capitalised.
        // Digits are dropped, and a leading "boo" is removed. A trailing "_v2" leaves a trailing
        // space, while "_01" leaves none, and "valentine" keeps its v.
        for (String title : new String[]{"tum_hi_ho_01", "bookmark_song", "Dil_Diyan_Gallan_v2", "valentine"}) {
            models.add(new Gson().fromJson("{\"title\":\"" + title + "\",\"video_thumb\":\"http://127.0.0.1/t.png\"}", VideoModel.class));
        }
        // one without a thumbnail shows the placeholder
        models.add(new Gson().fromJson("{\"title\":\"no_thumb\"}", VideoModel.class));
        // The adapter is built directly, and type 1 template rows are created and bound by hand
        // for each position.
        VideoAdapter adapter = new VideoAdapter(activity, models);
        String[] expected = {"Tum Hi Ho", "Kmark Song", "Dil Diyan Gallan ", "Valentine", "No Thumb"};
        for (int i = 0; i < expected.length; i++) {
            // The FrameLayout serves only as the parent needed to create the row.
            VideoAdapter.MyViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 1);
            adapter.bindViewHolder(holder, i);
            assertEquals(expected[i], ((TextView) holder.itemView.findViewById(R.id.video_name)).getText().toString());
        }
    }
}
