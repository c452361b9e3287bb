/*
 * Shows a grid of File entries, loading each with Glide and marking .mp4 files with a play icon.
 * Tapping the icon opens the video in an external viewer through a FileProvider URI. Tapping
 * anywhere else on the row hands the position and file to the FileListClickInterface given to the
 * constructor.
 */
package com.dalrono.mojlyrical.india.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrono.mojlyrical.india.R;

import java.io.File;
import java.util.ArrayList;

public class WhatsappStatusAdapter extends RecyclerView.Adapter<WhatsappStatusAdapter.ViewHolder> {

    private final Activity context;
    private final FileListClickInterface fileListClickInterface;
    private final ArrayList<File> fileArrayList;

    public WhatsappStatusAdapter(Activity context, ArrayList<File> fileArrayList, FileListClickInterface fileListClickInterface) {
        this.context = context;
        this.fileListClickInterface = fileListClickInterface;
        this.fileArrayList = fileArrayList;
    }

    public interface FileListClickInterface {
        /**
         * Called with the bound index and its File whenever a row is tapped outside the play icon.
         */
        void getPosition(int position, File file);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_whatsapp_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final File model = fileArrayList.get(position);
        // The suffix check is case-sensitive, so a name ending in ".MP4" gets no play icon; the
        // GONE branch also resets a recycled row that showed one.
        if (model.getAbsolutePath().endsWith(".mp4")) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
        }
        // Glide receives the absolute path for both images and videos.
        Glide.with(context).load(model.getAbsolutePath()).into(holder.ivImage);

        holder.ivPlay.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A player app reads the file through the app's FileProvider, with a read grant.
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.dalrono.mojlyrical.provider", model), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        });
        holder.itemView.setOnClickListener(v ->
                fileListClickInterface.getPosition(position, model));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return fileArrayList == null ? 0 : fileArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPlay;
        private final ImageView ivImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivPlay = itemView.findViewById(R.id.iv_play);
        }
    }
}
