/*
 * Takes the file list passed as "ImageDataFile" and the index "Position" (0 when absent) and picks
 * one file. Its .mp4 suffix decides whether the VideoView or the ImageView shows it. The same flag
 * picks the MIME type when sharing.
 */
package com.dalrono.mojlyrical.india.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * One saved status full screen: an image, or a playing mp4, with a button that shares it to
 * WhatsApp.
 */
public class FullViewActivity extends AppCompatActivity {
    private ImageView back, share, imageView;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view);
        initView();
        @SuppressWarnings("unchecked")
        ArrayList<File> files = (ArrayList<File>) getIntent().getSerializableExtra("ImageDataFile");
        // The index must lie inside the list, because get is called on it directly.
        File file = files.get(getIntent().getIntExtra("Position", 0));
        boolean isVideo = file.getName().endsWith(".mp4");
        if (isVideo) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(file.getAbsolutePath());
            // Restarting on completion makes the video loop until the screen closes.
            videoView.setOnCompletionListener(mp -> videoView.start());
            videoView.start();
        } else {
            // Glide loads the image off the main thread and ties the request to this activity's
            // lifecycle.
            Glide.with(this).load(file).into(imageView);
        }
        back.setOnClickListener(v -> onBackPressed());
        share.setOnClickListener(v -> MyUtils.shareImageVideoOnWhatsapp(this, file.getAbsolutePath(), isVideo));
    }

    private void initView() {
        back = findViewById(R.id.back);
        share = findViewById(R.id.share);
        imageView = findViewById(R.id.iv_image);
        videoView = findViewById(R.id.vv);
    }
}
