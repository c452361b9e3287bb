/*
 * Robolectric tests that drive the video-status screens against TestHost's local server: the
 * status grid and category row in MainActivity, the per-category CatVideoListActivity, and the
 * full-screen VideoStatusListActivity pager. setUp builds a fresh MainActivity and waits for the
 * grid's first page, so every test starts with status rows already laid out. Results are read from
 * three places: started intents (the "position" extra and the "mdata" list), the adapters' view
 * types (0 for a status, 1 for an ad slot), and files written to storage. One test edits the
 * server's shared JSON data and restores it in a finally block.
 */
package com.dalrono.mojlyrical.india;

import static com.dalrono.mojlyrical.india.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrono.mojlyrical.india.activity.MainActivity;
import com.dalrono.mojlyrical.india.utils.MyUtils;
import com.dalrono.mojlyrical.india.videostatus.CatVideoListActivity;
import com.dalrono.mojlyrical.india.videostatus.VideoStatusListActivity;
import com.dalrono.mojlyrical.india.videostatus.fragment.VideoStatusFragment;
import com.dalrono.mojlyrical.india.videostatus.model.VideoStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.like.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoStatusTest {
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.recyclerview);
        // Later tests call findViewHolderForAdapterPosition on rows such as 0 and 3, which is null
        // until the grid has laid out children.
        waitFor(() -> grid.getChildCount() > 0);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<VideoStatus> statuses(Intent intent) {
        return (ArrayList<VideoStatus>) intent.getSerializableExtra("mdata");
    }

    @Test
    public void statusTabShowsCategoriesAndAPageOfStatusesWithAdSlotsAndRefreshes() throws Exception {
        RecyclerView categories = main.findViewById(R.id.recyclerViewCat);
        waitFor(() -> categories.getChildCount() == 3);
        assertEquals("Romantic", ((TextView) categories.getChildAt(0).findViewById(R.id.cat_title)).getText().toString());

        TestHost.pullToRefresh(main.findViewById(R.id.swiperefresh));
        // the page's 10 statuses, each once and in order, around the server's ad slots (1, 5, 9)
        waitFor(() -> grid.getAdapter().getItemCount() == 13);
        List<Integer> shown = new ArrayList<>();
        // Each non-slot position gets a fresh type-0 holder and a click, so the "position" extra
        // in the started intent shows which status that row is bound to. For example, grid
        // position 3 has one ad slot (1) before it, so it should report status 2.
        for (int position = 0; position < 13; position++) {
            // Within 0..12, position % 4 == 1 is true for exactly 1, 5 and 9, the three ad slots.
            boolean slot = position % 4 == 1;
            assertEquals("position " + position, slot ? 1 : 0, grid.getAdapter().getItemViewType(position));
            if (!slot) {
                // The holder is created and bound outside the layout, so positions that are off
                // screen can be checked without scrolling.
                RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
                grid.getAdapter().bindViewHolder(holder, position);
                holder.itemView.performClick();
                shown.add(shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));
            }
        }
        // Statuses 0 to 9 in order prove that the ad slots neither skip nor repeat a status.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), shown);
        // This intent is captured before scrolling, so the assertions further down check the
        // extras as they were when the first page was shown.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoStatusListActivity.class.getName(), intent.getComponent().getClassName());

        // Scrolling to the last row should fetch the next page, which grows the adapter from 13 to
        // 16 items.
        grid.scrollToPosition(12);
        waitFor(() -> grid.getAdapter().getItemCount() == 16);
        // rebound with page 2, the ad slots carry the adapter's native ad
        waitFor(() -> grid.findViewHolderForAdapterPosition(13) != null
                && grid.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.unified) != null);
        assertEquals(0, intent.getIntExtra("position", -1));
        assertEquals(12, statuses(intent).get(0).getVideo_id());
    }

    @Test
    public void categoryTapListsThatCategorysStatuses() throws Exception {
        RecyclerView categories = main.findViewById(R.id.recyclerViewCat);
        waitFor(() -> categories.getChildCount() == 3);
        categories.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Attitude", intent.getStringExtra("catName"));

        CatVideoListActivity category = Robolectric.buildActivity(CatVideoListActivity.class, intent).setup().get();
        RecyclerView list = category.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        TestHost.pullToRefresh(category.findViewById(R.id.swiperefresh));
        // Counts only status rows, through the helper below. Four statuses means the refreshed
        // list holds this category alone.
        waitFor(() -> statuses(list) == 4);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        for (VideoStatus status : statuses(shadowOf(category).getNextStartedActivity())) {
            assertEquals("Attitude", status.getCatName());
        }
    }

    @Test
    public void categoryListRecoversFromAFailedFirstPageAndAFailedNextPage() throws Exception {
        // Every status is relabelled "Romantic", so the category list has enough items to need a
        // second page.
        JsonObject data = TestHost.server.data();
        JsonArray statuses = data.getAsJsonArray("statuses");
        // deepCopy leaves the original array untouched, so the finally block can put it back
        // exactly as it was.
        JsonArray oneCategory = statuses.deepCopy();
        for (JsonElement status : oneCategory) {
            status.getAsJsonObject().addProperty("cat_name", "Romantic");
        }
        data.add("statuses", oneCategory);
        // The server goes down before the activity is built, so the very first page request fails.
        TestHost.server.down(true);
        try {
            CatVideoListActivity category = Robolectric.buildActivity(CatVideoListActivity.class,
                    new Intent().putExtra(VideoStatusFragment.CAT_NAME, "Romantic")).setup().get();
            SwipeRefreshLayout refresh = category.findViewById(R.id.swiperefresh);
            // Refreshing stops once the failed request has been handled. Only then is the error
            // toast read.
            waitFor(() -> !refresh.isRefreshing());
            assertEquals("Something went wrong! please check internet connection.", ShadowToast.getTextOfLatestToast());
            TestHost.server.down(false);
            TestHost.pullToRefresh(refresh);
            RecyclerView list = category.findViewById(R.id.recyclerview);
            // After the refresh against the restored server, the list must fill even though its
            // first load failed.
            waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);

            TestHost.scrollToTheEndThroughADrop(list);
            waitFor(() -> statuses(list) == 12);
        } finally {
            TestHost.server.down(false);
            data.add("statuses", statuses);
        }
    }

    /**
     * Adds 1 - viewType for each item. A status (type 0) adds 1 and an ad slot (type 1) adds 0, so
     * 13 items with 3 slots gives 10. This assumes those are the only two view types.
     */
    private static int statuses(RecyclerView list) {
        int statuses = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            statuses += 1 - list.getAdapter().getItemViewType(i);
        }
        return statuses;
    }

    @Test
    public void fullScreenStatusPlaysLikesDownloadsAndShares() {
        // grid position 3 is status 2, after the ad slot before it
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("position", -1));
        VideoStatus item = statuses(intent).get(2);
        // The pager is built from the grid's intent and should open on status 2 and start its
        // video.
        VideoStatusListActivity pager = Robolectric.buildActivity(VideoStatusListActivity.class, intent).setup().get();
        RecyclerView pages = pager.findViewById(R.id.recyclerview);
        waitFor(() -> pages.findViewHolderForAdapterPosition(2) != null
                && ((VideoView) pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vv)).isPlaying());
        View page = pages.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(item.getVideoUrl(), shadowOf((VideoView) page.findViewById(R.id.vv)).getVideoPath());

        int likes = item.getLikes();
        boolean liked = item.isLiked();
        page.findViewById(R.id.like).performClick();
        // Runs the work posted to the main looper, so the like state and the count are updated
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!liked, ((LikeButton) page.findViewById(R.id.like_button)).isLiked());
        // The count moves one step in the direction of the toggle. For example, 41 likes not yet
        // liked should show format(42).
        assertEquals(MyUtils.format(likes + (liked ? -1 : 1)), ((TextView) page.findViewById(R.id.likes_count)).getText().toString());
        page.findViewById(R.id.like_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second toggle through the like button itself should restore both the liked flag and
        // the original count.
        assertEquals(liked, item.isLiked());
        assertEquals(MyUtils.format(likes), ((TextView) page.findViewById(R.id.likes_count)).getText().toString());

        // Both downloads are expected under the URL's last path segment, each in its own storage
        // folder.
        String name = Uri.parse(item.getVideoUrl()).getLastPathSegment();
        page.findViewById(R.id.wpDownload).performClick();
        Dialog whatsappDownload = ShadowDialog.getLatestDialog();
        // The download dialog closing is taken as the end of the download, so the file check waits
        // on it.
        waitFor(() -> !whatsappDownload.isShowing());
        assertTrue(new File(MyUtils.getStoreVideoExternalStorage(pager, "WhatsappStatus"), name).isFile());
        assertEquals("com.whatsapp", shadowOf(pager).getNextStartedActivity().getPackage());

        page.findViewById(R.id.download).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        waitFor(() -> !download.isShowing());
        assertTrue(new File(MyUtils.getStoreVideoExternalStorage(pager, "DownloadedVideo"), name).isFile());

        page.findViewById(R.id.more).performClick();
        // The "more" action starts a chooser, and the intent it wraps under EXTRA_INTENT must
        // carry the video URL as text.
        Intent text = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(item.getVideoUrl(), text.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping the page itself pauses playback.
        page.performClick();
        assertFalse(((VideoView) page.findViewById(R.id.vv)).isPlaying());
    }

    @Test
    public void countsAreShortened() {
        // Expected shortening: below 1000 unchanged, 1200 keeps one decimal as "1.2K", while 15000
        // shows no decimal and millions use "M".
        assertEquals("950", MyUtils.format(950));
        assertEquals("1.2K", MyUtils.format(1200));
        assertEquals("15K", MyUtils.format(15000));
        assertEquals("2.5M", MyUtils.format(2500000));
    }
}
