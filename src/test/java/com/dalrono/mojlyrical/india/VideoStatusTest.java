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

import com.dalrono.mojlyrical.india.activity.MainActivity;
import com.dalrono.mojlyrical.india.utils.MyUtils;
import com.dalrono.mojlyrical.india.videostatus.CatVideoListActivity;
import com.dalrono.mojlyrical.india.videostatus.VideoStatusListActivity;
import com.dalrono.mojlyrical.india.videostatus.model.VideoStatus;
import com.like.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoStatusTest {
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.recyclerview);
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
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        for (int position = 0; position < 10; position++) {
            boolean slot = position % MyUtils.showNativeAdAfterItems == MyUtils.showNativeAdAfterInitialItem;
            assertEquals("position " + position, slot ? 1 : 0, grid.getAdapter().getItemViewType(position));
        }
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoStatusListActivity.class.getName(), intent.getComponent().getClassName());

        grid.scrollToPosition(9);
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        // rebound with page 2, the ad slots carry the adapter's native ad
        waitFor(() -> grid.findViewHolderForAdapterPosition(9) != null
                && grid.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.unified) != null);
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
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        for (VideoStatus status : statuses(shadowOf(category).getNextStartedActivity())) {
            assertEquals("Attitude", status.getCatName());
        }
    }

    @Test
    public void fullScreenStatusPlaysLikesDownloadsAndShares() {
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        VideoStatus item = statuses(intent).get(2);
        VideoStatusListActivity pager = Robolectric.buildActivity(VideoStatusListActivity.class, intent).setup().get();
        RecyclerView pages = pager.findViewById(R.id.recyclerview);
        waitFor(() -> pages.findViewHolderForAdapterPosition(2) != null
                && ((VideoView) pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vv)).isPlaying());
        View page = pages.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(item.getVideoUrl(), shadowOf((VideoView) page.findViewById(R.id.vv)).getVideoPath());

        int likes = item.getLikes();
        boolean liked = item.isLiked();
        page.findViewById(R.id.like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!liked, ((LikeButton) page.findViewById(R.id.like_button)).isLiked());
        assertEquals(MyUtils.format(likes + (liked ? -1 : 1)), ((TextView) page.findViewById(R.id.likes_count)).getText().toString());
        page.findViewById(R.id.like_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(liked, item.isLiked());
        assertEquals(MyUtils.format(likes), ((TextView) page.findViewById(R.id.likes_count)).getText().toString());

        String name = Uri.parse(item.getVideoUrl()).getLastPathSegment();
        page.findViewById(R.id.wpDownload).performClick();
        Dialog whatsappDownload = ShadowDialog.getLatestDialog();
        waitFor(() -> !whatsappDownload.isShowing());
        assertTrue(new File(MyUtils.getStoreVideoExternalStorage(pager, "WhatsappStatus"), name).isFile());
        assertEquals("com.whatsapp", shadowOf(pager).getNextStartedActivity().getPackage());

        page.findViewById(R.id.download).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        waitFor(() -> !download.isShowing());
        assertTrue(new File(MyUtils.getStoreVideoExternalStorage(pager, "DownloadedVideo"), name).isFile());

        page.findViewById(R.id.more).performClick();
        Intent text = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(item.getVideoUrl(), text.getStringExtra(Intent.EXTRA_TEXT));

        page.performClick();
        assertFalse(((VideoView) page.findViewById(R.id.vv)).isPlaying());
    }

    @Test
    public void countsAreShortened() {
        assertEquals("950", MyUtils.format(950));
        assertEquals("1.2K", MyUtils.format(1200));
        assertEquals("15K", MyUtils.format(15000));
        assertEquals("2.5M", MyUtils.format(2500000));
    }
}
