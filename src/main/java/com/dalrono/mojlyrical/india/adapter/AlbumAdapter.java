/*
 * Shows a grid of saved video files from a list of file paths, where a null entry marks a
 * native-ad row instead of a video. The constructor starts an asynchronous fetch of ad settings
 * into adsModel, and until that succeeds, ad rows bind with no ad. Video rows load a thumbnail
 * with Glide and open SaveVideoActivity on tap. They also offer a confirmed delete that removes
 * the file, rescans its path and drops the entry from the list, which the adapter edits in place
 * and shares with the caller.
 */
package com.dalrono.mojlyrical.india.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.activity.SaveVideoActivity;
import com.dalrono.mojlyrical.india.model.AdsModel;
import com.dalrono.mojlyrical.india.retrofit.APIClient;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MyViewHolder> {

    private final Activity mContext;
    /**
     * Caller-owned list of video file paths, with null at each ad slot; the delete handler removes
     * entries from this same object.
     */
    private final ArrayList<String> arrayList;
    /**
     * The most recent native ad. Each ad row's placeholder keeps its own ad as its tag, destroyed
     * when that row gets a new one.
     */
    private NativeAd nativeAdMain;
    /**
     * Ad settings from the first element of the server response; stays null when the request fails
     * or returns an empty list.
     */
    AdsModel adsModel;

    public AlbumAdapter(Activity mContext, ArrayList<String> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;

        // The request is asynchronous, so the adapter is usable at once and adsModel is filled in
        // later by the callback.
        initializeAds();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView myimage;
        private final ImageView delete;
        private final FrameLayout adplace;

        public MyViewHolder(View view) {
            super(view);
            myimage = view.findViewById(R.id.c_myImage);
            delete = view.findViewById(R.id.delete);
            adplace = view.findViewById(R.id.fl_adplaceholder);
        }
    }


    /**
     * Requests one native ad for an ad row when settings are present and their is_ad_enabled value
     * equals 0, and otherwise only logs. Every bind of an ad row issues a fresh request; when the
     * ad arrives it replaces whatever the row's placeholder held, inflating ad_creation and
     * filling its unified view through MyUtils.
     */
    private void loadNativeAd(MyViewHolder holder, AdsModel adsModel) {
        if (adsModel != null && adsModel.getIs_ad_enabled() == 0) {
            AdLoader.Builder builder = new AdLoader.Builder(mContext, adsModel.getAdmob_native());
            builder.forNativeAd(nativeAd -> {
                // Destroy the ad this slot showed before; other slots keep theirs.
                if (holder.adplace.getTag() != null) {
                    ((NativeAd) holder.adplace.getTag()).destroy();
                }
                holder.adplace.setTag(nativeAdMain = nativeAd);
                // Inflated without a parent, so the layout's root params are dropped and the
                // FrameLayout applies its defaults when the view is added below.
                RelativeLayout adView = (RelativeLayout) mContext.getLayoutInflater().inflate(R.layout.ad_creation, null);
                MyUtils.populateUnifiedNativeAdView(nativeAd, adView.findViewById(R.id.unified));
                // Clearing first keeps a single ad view in the placeholder when a recycled holder
                // receives a second ad.
                holder.adplace.removeAllViews();
                holder.adplace.addView(adView);
            });

            // Video content inside the native ad starts with sound on.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            Log.i("Ads", "Ads not enabled");
        }
    }

    public void initializeAds() {
        Call<List<AdsModel>> call = APIClient.getInterface().getAdsData("com.dalrono.mojlyrical");
        call.enqueue(new Callback<List<AdsModel>>() {
            @Override
            public void onResponse(Call<List<AdsModel>> call, Response<List<AdsModel>> response) {
                // Only the first entry is used; an unsuccessful, null or empty body leaves
                // adsModel as it was.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adsModel = response.body().get(0);
                }
            }

            @Override
            public void onFailure(Call<List<AdsModel>> call, Throwable t) {
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to view type 0 (ad) and all others to 1 (video).
        return arrayList.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The holder's own view type picks the branch, matching the layout chosen in
        // onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 0:
                // Ad rows request an ad only when MyUtils.verifyInstallerId returns true for this
                // activity; otherwise the placeholder stays empty.
                if (MyUtils.verifyInstallerId(mContext)) {
                    loadNativeAd(holder, adsModel);
                }
                break;
            case 1:
                // Glide loads a frame from the local path, showing bg_card until it is ready.
                Glide.with(mContext).load(arrayList.get(position)).placeholder(R.drawable.bg_card).into(holder.myimage);

                // on item click play the video in next activity
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, SaveVideoActivity.class);
                    intent.putExtra("videourl", arrayList.get(position));
                    intent.putExtra("isFromCreated", true);
                    // With CLEAR_TOP, an existing SaveVideoActivity in the task is brought forward
                    // and the activities above it are closed, instead of another copy being
                    // stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                });

                // delete video and also update the mediastore
                holder.delete.setOnClickListener(v -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Sure to Delete?");
                    builder.setMessage("You're about to delete your video.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes", (dialog, id) -> {
                        try {
                            // A missing file is skipped, yet its path is still scanned and removed
                            // from the list below.
                            if (new File(arrayList.get(position)).exists()) {
                                // delete the file
                                new File(arrayList.get(position)).delete();
                            }
                            // Tell the media scanner that the file has been removed.
                            MediaScannerConnection.scanFile(mContext, new String[]{new File(arrayList.get(position)).getAbsolutePath()}, null, (path, uri) -> {

                            });

                            // Removing from the shared list keeps getItemCount in step with the
                            // notifications; notifyDataSetChanged then rebinds every row so later
                            // rows pick up their shifted positions.
                            arrayList.remove(position);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            // Any exception here is only printed, leaving the list unchanged if it
                            // occurs before the removal.
                            e.printStackTrace();
                        }
                    })
                            .setNegativeButton("No", (dialog, id) -> dialog.dismiss());

                    AlertDialog alert = builder.create();
                    alert.show();
                });

                break;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Type 0 inflates ad_view, which holds the ad placeholder; type 1 inflates item_album for
        // a video.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
                break;
        }
        return new MyViewHolder(view);
    }
}
