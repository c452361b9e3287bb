/*
 * Shows the image and video files found in a folder that MyUtils resolves from the name
 * "WhatsappStatus", newest first, in a RecyclerView, and opens a tapped file full screen.
 * onCreateView binds the views, then initViews creates the list that getData fills and hands to a
 * new adapter. A swipe-to-refresh empties that same list and reloads it 100 ms later on the main
 * thread. getPosition passes the whole list and the tapped index to FullViewActivity.
 */
package com.dalrono.mojlyrical.india.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.activity.FullViewActivity;
import com.dalrono.mojlyrical.india.adapter.WhatsappStatusAdapter;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class WhatsappSavedFragment extends Fragment implements WhatsappStatusAdapter.FileListClickInterface{
    Activity context;
    private TextView tvNoResult;
    private RecyclerView rvFileList;
    public static final String IS_STATUS = "isStatus";
    /**
     * One list, shared by every adapter getData builds and sent whole to FullViewActivity, so
     * refreshes must clear it before reloading.
     */
    ArrayList<File> fileArrayList;
    private SwipeRefreshLayout swiperefresh;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);
        context = getActivity();
        initView(view);
        // initView must run first, because getData uses tvNoResult, swiperefresh and rvFileList.
        initViews();
        return view;
    }

    private void initViews() {
        fileArrayList = new ArrayList<>();
        getData();
        swiperefresh.setOnRefreshListener(() -> {
            fileArrayList.clear();
            // The adapter exists here because getData already ran once in initViews; notifying
            // empties the screen before the reload.
            rvFileList.getAdapter().notifyDataSetChanged();
            // getData appends to the cleared list and installs a fresh adapter.
            new Handler(Looper.getMainLooper()).postDelayed(this::getData,100);
            // The spinner is hidden at once, before the delayed reload runs.
            swiperefresh.setRefreshing(false);
        });
    }

    private void getData() {
        // listFiles gives null when the path is not a readable directory; the list then stays
        // empty and tvNoResult keeps its current visibility.
        File[] imagesFile = new File(MyUtils.getStoreVideoExternalStorage(context,"WhatsappStatus")).listFiles();
        if (imagesFile != null) {
            try {
                // Visibility is judged from every directory entry, before the extension filter
                // below.
                if (imagesFile.length > 0) {
                    tvNoResult.setVisibility(View.GONE);
                } else {
                    tvNoResult.setVisibility(View.VISIBLE);
                }
                // Descending by modification time: a file modified at 2000 ms sorts before one
                // modified at 1000 ms; equal times keep no set order.
                Arrays.sort(imagesFile, (f1, f2) -> {
                    if (f1.lastModified() < f2.lastModified()) {
                        return 1;
                    } else if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                });
                for (int i = 0; i < imagesFile.length; i++) {
                    File file = imagesFile[i];
                    // The match is case-sensitive, so "a.png" is kept but "a.PNG" is not.
                    if (Uri.fromFile(file).toString().endsWith(".png") || Uri.fromFile(file).toString().endsWith(".jpg") || Uri.fromFile(file).toString().endsWith(".mp4")) {
                        fileArrayList.add(file);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                swiperefresh.setRefreshing(false);
            }
        }
        WhatsappStatusAdapter adapter= new WhatsappStatusAdapter(getActivity(),fileArrayList,this);
        rvFileList.setAdapter(adapter);
    }

    @Override
    public void getPosition(int position, File file) {
        Intent intent = new Intent(getActivity(), FullViewActivity.class);
        // ArrayList and File are both Serializable, so the list travels in the Intent as a
        // Serializable extra.
        intent.putExtra("ImageDataFile",fileArrayList);
        intent.putExtra(IS_STATUS,1);
        intent.putExtra("Position",position);
        startActivity(intent);
    }

    private void initView(View view) {
        tvNoResult = view.findViewById(R.id.tv_NoResult);
        swiperefresh=view.findViewById(R.id.swiperefresh);
        rvFileList = view.findViewById(R.id.rv_fileList);
    }
}
