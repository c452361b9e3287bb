/*
 * Lists the saved mp4 files again each time the screen resumes, so a video saved in another screen
 * shows up on return. onResume reads the folder, orders the paths, interleaves ad slots and hands
 * the result to a new AlbumAdapter. The empty-state text depends on the file count alone.
 */
package com.dalrono.mojlyrical.india.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.adapter.AlbumAdapter;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The user's saved videos, newest first, with ad slots as the other lists insert them.
 */
public class AlbumActivity extends AppCompatActivity {
    /**
     * Folder name under the app's external files folder. VideoEditorActivity saves into the same
     * name, so the two must stay equal.
     */
    public static final String MY_VIDEOS = "MyVideos";
    private ImageView back;
    private RecyclerView recyclerView;
    private TextView tvNoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initView();
        back.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listFiles returns null when the folder cannot be read. Only names ending in a lowercase
        // .mp4 pass the filter.
        File[] files = new File(MyUtils.getStoreVideoExternalStorage(this, MY_VIDEOS)).listFiles((dir, name) -> name.endsWith(".mp4"));
        if (files == null) {
            files = new File[0];
        }
        // Comparing f2 against f1 puts the largest lastModified first.
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        ArrayList<String> videos = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            // With the values 5 and 2, a slot goes before the files at i = 2, 7, 12 and so on, so
            // 8 files give 10 entries.
            if (i % MyUtils.showNativeAdAfterItems == MyUtils.showNativeAdAfterInitialItem) {
                videos.add(null); //--- Null entry is a placeholder for a native ad
            }
            videos.add(files[i].getAbsolutePath());
        }
        // Checks files rather than videos, because videos also holds ad slots. With no files, no
        // slot is added either.
        tvNoResult.setVisibility(files.length == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new AlbumAdapter(this, videos));
    }

    private void initView() {
        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recyclerview);
        tvNoResult = findViewById(R.id.tv_NoResult);
    }
}
