/*
 * Shows the statuses passed as "mdata" in a vertical RecyclerView that snaps one page at a time,
 * using SwipeUpActivity as the adapter. When scrolling settles, playCurrent moves playback to the
 * fully visible page, and the playing field tracks the single active VideoView. Clicks return to
 * onItemClick, which toggles likes, starts downloads or shares, or toggles play and pause. onPause
 * pauses the current video.
 */
package com.dalrono.mojlyrical.india.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.utils.DownloadVideo;
import com.dalrono.mojlyrical.india.videostatus.adapter.SwipeUpActivity;
import com.dalrono.mojlyrical.india.videostatus.model.VideoStatus;

import java.util.ArrayList;

/**
 * Full-screen statuses in a vertical pager, starting at "position" of "mdata". The current page's
 * video plays.
 */
public class VideoStatusListActivity extends AppCompatActivity {
    private Activity context;
    private RecyclerView recyclerView;
    private ImageView back;
    private LinearLayoutManager layoutManager;
    private SwipeUpActivity adapter;
    private VideoView playing;
    private ArrayList<VideoStatus> mdata;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_status_list);
        initView();
        context = this;
        mdata = (ArrayList<VideoStatus>) getIntent().getSerializableExtra("mdata");
        // Defaults to the first page when no position is passed.
        int position = getIntent().getIntExtra("position", 0);

        back.setOnClickListener(v -> onBackPressed());
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Snapping makes each stop land on one whole page, which
        // findFirstCompletelyVisibleItemPosition depends on.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new SwipeUpActivity(context, mdata, this::onItemClick);
        recyclerView.setAdapter(adapter);
        // scrollToPosition jumps without animation. The layout that follows calls onScrolled while
        // the list is idle, which starts the first video.
        recyclerView.scrollToPosition(position);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playCurrent();
                }
            }

            // Also called after a layout that changed the shown pages, as the first one does.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // During a drag or fling the state is not idle, so playback waits for
                // onScrollStateChanged.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    playCurrent();
                }
            }
        });
    }

    private void playCurrent() {
        // This returns NO_POSITION (-1) while no page is fully shown. The holder lookup then gives
        // null and nothing changes.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        VideoView videoView = holder.itemView.findViewById(R.id.vv);
        // If the view is the same one, that page is already playing, so repeated idle callbacks do
        // not restart it.
        if (videoView == playing) {
            return;
        }
        if (playing != null) {
            // Stopping the previous page's player keeps only one video running.
            playing.stopPlayback();
        }
        playing = videoView;
        // The adapter position indexes mdata directly, so the two must match one to one.
        videoView.setVideoPath(mdata.get(position).getVideoUrl());
        videoView.setOnCompletionListener(mp -> videoView.start());
        videoView.start();
    }

    private void onItemClick(int position, VideoStatus item, View view) {
        int id = view.getId();
        if (id == R.id.like || id == R.id.like_button) {
            item.setLiked(!item.isLiked());
            // The count follows the new state: liking a status at 10 gives 11, and unliking it
            // returns to 10.
            item.setLikes(item.getLikes() + (item.isLiked() ? 1 : -1));
            // Passing a payload allows the adapter to do a partial bind instead of a full rebind
            // of the page.
            adapter.notifyItemChanged(position, "like");
        } else if (id == R.id.share) {
            // isShare 1 with type 1 saves to DownloadedVideo, then opens the share chooser.
            new DownloadVideo(context, item.getVideoUrl(), 1, 1, item.getVideo_id());
        } else if (id == R.id.wpDownload) {
            // bind() hands this button to the listener too, after the adapter's own WhatsApp listener
            new DownloadVideo(context, item.getVideoUrl(), 1, 2, item.getVideo_id());
        } else if (id == R.id.download) {
            // type 0 with isShare 0 only saves the file and shows a toast.
            new DownloadVideo(context, item.getVideoUrl(), 0, 0, item.getVideo_id());
        } else if (id == R.id.more) {
            // Shares the video URL as plain text, not the file.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, item.getVideoUrl());
            startActivity(Intent.createChooser(intent, "Share Video..."));
        } else if (playing != null) {
            if (playing.isPlaying()) {
                playing.pause();
            } else {
                playing.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playing != null) {
            // playCurrent skips the view that is already playing, so after returning the video
            // stays paused until a tap toggles it.
            playing.pause();
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        back = findViewById(R.id.back);
    }
}
