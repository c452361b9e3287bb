/*
 * Finds the first mp4 in the template folder passed as "filepath" and plays it in a loop. On save,
 * it copies the bytes into My Videos under a unique name and then opens SaveVideoActivity with the
 * copy's path. When the folder holds no mp4, only back is wired.
 */
package com.dalrono.mojlyrical.india.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the video of an unzipped template folder ("filepath") and saves it as the user's video
 * into the My Videos folder.
 */
public class VideoEditorActivity extends AppCompatActivity {
    private Activity context;
    private ImageView back;
    private Button save;
    private VideoView videoView;
    private File templateFolder;
    private File templateVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        initView();
        context = this;
        // getStringExtra returns null when "filepath" is absent, and new File(null) then throws
        // NullPointerException.
        templateFolder = new File(getIntent().getStringExtra("filepath"));
        templateVideo = findVideo(templateFolder);
        back.setOnClickListener(v -> onBackPressed());
        // Returning here leaves save without a listener, so saveVideo never runs with a null
        // templateVideo.
        if (templateVideo == null) {
            MyUtils.setToast(context, "No video found in this template");
            return;
        }
        videoView.setVideoPath(templateVideo.getAbsolutePath());
        videoView.setOnCompletionListener(mp -> videoView.start());
        videoView.start();
        save.setOnClickListener(v -> saveVideo());
    }

    /**
     * Returns the first mp4 in listFiles order, which is unsorted. The suffix test ignores case,
     * so .MP4 also counts. A path that is not a readable folder gives null from listFiles, and
     * that ends like an empty folder.
     */
    private static File findVideo(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().endsWith(".mp4")) {
                    return file;
                }
            }
        }
        return null;
    }

    private void saveVideo() {
        // The name joins the template folder's name with the current milliseconds, so saving the
        // same template twice gives two files instead of overwriting one.
        File saved = new File(MyUtils.getStoreVideoExternalStorage(context, AlbumActivity.MY_VIDEOS),
                templateFolder.getName() + "_" + System.currentTimeMillis() + ".mp4");
        // try-with-resources closes both streams, even when the copy throws.
        try (InputStream in = new FileInputStream(templateVideo); OutputStream out = new FileOutputStream(saved)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream. Only the bytes actually read are written,
            // because the last chunk is usually shorter than 8192.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On failure the editor stays open and SaveVideoActivity is not started.
            MyUtils.setToast(context, "Could not save the video");
            return;
        }
        startActivity(new Intent(context, SaveVideoActivity.class).putExtra("videourl", saved.getAbsolutePath()));
    }

    private void initView() {
        back = findViewById(R.id.back);
        save = findViewById(R.id.save);
        videoView = findViewById(R.id.vv);
    }
}
