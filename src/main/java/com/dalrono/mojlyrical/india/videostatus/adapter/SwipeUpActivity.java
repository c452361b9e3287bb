/*
 * Shows a list of VideoStatus entries one per full-size page, each page with share, download,
 * like, more and wpDownload controls and like, download and share counts. onCreateViewHolder
 * inflates the page, onBindViewHolder fills the counts and like state, and bind sends every
 * control's tap to the one OnItemClickListener given to the constructor. The adapter does nothing
 * with a tap itself; the listener gets the tapped View to tell the controls apart.
 */
package com.dalrono.mojlyrical.india.videostatus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.utils.DownloadVideo;
import com.dalrono.mojlyrical.india.utils.MyUtils;
import com.dalrono.mojlyrical.india.videostatus.model.VideoStatus;

import java.util.ArrayList;

public class SwipeUpActivity extends RecyclerView.Adapter<SwipeUpActivity.CustomViewHolder> {
    /**
     * Held by reference, not copied, so the caller's later edits show only after it notifies this
     * adapter.
     */
    private final ArrayList<VideoStatus> videoStatusList;
    private final Activity context;
    private final OnItemClickListener listener;

    public SwipeUpActivity(Activity context, ArrayList<VideoStatus> videoStatusList, OnItemClickListener listener) {
        this.context = context;
        this.videoStatusList = videoStatusList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated without a parent, so the root gets its size only from the params set below;
        // MATCH_PARENT both ways makes each item fill the RecyclerView, one video per screen.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home1, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(lp);

        return new CustomViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return videoStatusList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView share, download, wpDownload, like, more;
        TextView shareCount, likeCount, downloadCount;
        LikeButton likeButton;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            share = itemView.findViewById(R.id.share);
            download = itemView.findViewById(R.id.download);
            like = itemView.findViewById(R.id.like);
            shareCount = itemView.findViewById(R.id.share_count);
            likeCount = itemView.findViewById(R.id.likes_count);
            downloadCount = itemView.findViewById(R.id.download_count);
            more = itemView.findViewById(R.id.more);
            wpDownload = itemView.findViewById(R.id.wpDownload);
            likeButton = itemView.findViewById(R.id.like_button);
        }

        /**
         * Runs on every bind, so each lambda captures this bind's position and item and replaces
         * those a recycled holder kept from its earlier entry. liked and unLiked call the same
         * method, so the listener must check the LikeButton it receives to know which happened.
         */
        public void bind(final int position, final VideoStatus item, final OnItemClickListener listener) {
            itemView.setOnClickListener(v -> listener.onItemClick(position, item, v));
            like.setOnClickListener(v -> listener.onItemClick(position, item, v));
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    listener.onItemClick(position, item, likeButton);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    listener.onItemClick(position, item, likeButton);
                }
            });
            download.setOnClickListener(v -> listener.onItemClick(position, item, v));
            share.setOnClickListener(v -> listener.onItemClick(position, item, v));
            more.setOnClickListener(v -> listener.onItemClick(position, item, v));
            wpDownload.setOnClickListener(v -> listener.onItemClick(position, item, v));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        // The counts and like state are set again on every bind, so a recycled page never shows
        // the previous entry's numbers.
        final VideoStatus status = videoStatusList.get(position);

        holder.likeCount.setText(MyUtils.format(status.getLikes()));
        holder.downloadCount.setText(MyUtils.format(status.getDownloads()));
        holder.shareCount.setText(MyUtils.format(status.getShares()));

        holder.wpDownload.setOnClickListener(v -> new DownloadVideo(context, status.videoUrl, 1, 2, status.video_id));

        // If setLiked or bind throws, the catch skips the rest of bind, and the holder keeps the
        // listeners from its previous entry.
        try {
            holder.likeButton.setLiked(status.isLiked);
            holder.bind(position, status, listener);

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * position is the adapter position at bind time, item the bound entry, view the control that
     * was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, VideoStatus item, View view);
    }
}
