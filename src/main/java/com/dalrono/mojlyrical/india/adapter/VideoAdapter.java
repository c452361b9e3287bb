/*
 * Lists VideoModel items as thumbnail tiles, with null entries standing for native-ad rows. The
 * constructor starts an asynchronous fetch of ad settings, and ad rows bound before it returns
 * only log that ads are off. Video rows show a cleaned-up title and a Picasso thumbnail. A tap,
 * when online, stores the item in Utils.staticVideoModelData and opens VideoPreviewActivity with
 * the whole list and the index, while setDataList swaps in a new list and redraws everything.
 */
package com.dalrono.mojlyrical.india.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.activity.VideoPreviewActivity;
import com.dalrono.mojlyrical.india.download.Utils;
import com.dalrono.mojlyrical.india.model.AdsModel;
import com.dalrono.mojlyrical.india.model.VideoModel;
import com.dalrono.mojlyrical.india.retrofit.APIClient;
import com.dalrono.mojlyrical.india.utils.MyUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    private final Activity context;
    ArrayList<VideoModel> videoModels;
    private NativeAd nativeAdMain;
    /**
     * Filled by initializeAds from the first element of the response; null until then or if the
     * request fails.
     */
    private AdsModel adsModel;

    // Drops the last chars when the title ends with a standalone "v"
    public static String removeLastChars(String str, int chars) {
        // The last word is whatever follows the final space, trimmed and lowercased; null or empty
        // input comes back unchanged. Example with chars 1: "Tum Hi Ho V" has last word "v", so it
        // returns "Tum Hi Ho " with the space kept, while "Love" comes back whole. A string with
        // no space is its own last word, so "v" becomes "".
        if (str != null && !str.isEmpty()) {
            String withoutLastChars = str.substring(0, str.length() - chars);

            String lastWord = str.substring(str.lastIndexOf(" ") + 1);
            lastWord = lastWord.trim().toLowerCase();
            if (lastWord.equals("v")) {
                return withoutLastChars;
            }
        }
        return str;
    }

    public VideoAdapter(Activity context, ArrayList<VideoModel> videoModels) {
        this.context = context;
        this.videoModels = videoModels;

        initializeAds();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView videoThumb;
        private final TextView videoName;
        private final FrameLayout adplace;

        public MyViewHolder(View view) {
            super(view);
            videoThumb = view.findViewById(R.id.video_thumb);
            videoName = view.findViewById(R.id.video_name);
            adplace = view.findViewById(R.id.fl_adplaceholder);

        }
    }


    /**
     * Issues a new native ad request each time an ad row is bound, provided settings are loaded
     * and their is_ad_enabled value is 0. The arrival callback swaps the placeholder content for
     * an inflated ad_creation view filled by MyUtils.
     */
    private void loadNativeAd(MyViewHolder holder, AdsModel adsModel) {
        if (adsModel != null && adsModel.getIs_ad_enabled() == 0) {
            AdLoader.Builder builder = new AdLoader.Builder(context, adsModel.getAdmob_native());
            builder.forNativeAd(nativeAd -> {
                // Destroy the ad this slot showed before; other slots keep theirs.
                if (holder.adplace.getTag() != null) {
                    ((NativeAd) holder.adplace.getTag()).destroy();
                }
                holder.adplace.setTag(nativeAdMain = nativeAd);
                RelativeLayout adView = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.ad_creation, null);
                MyUtils.populateUnifiedNativeAdView(nativeAd, adView.findViewById(R.id.unified));
                // Clearing before adding keeps a single ad view when a recycled holder receives
                // another ad.
                holder.adplace.removeAllViews();
                holder.adplace.addView(adView);
            });

            // Video content inside the native ad starts unmuted.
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
                // Only the first entry counts; a failed, null or empty response leaves adsModel as
                // it was.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adsModel = response.body().get(0);
                }
            }

            @Override
            public void onFailure(Call<List<AdsModel>> call, Throwable t) {
            }
        });
    }

    public void setDataList(final ArrayList<VideoModel> data) {
        // Swaps the reference rather than the contents, so the caller's new list is shared from
        // now on; the full refresh rebinds every row.
        this.videoModels = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to type 0 (ad) and others to 1 (video).
        return videoModels.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                // Ad rows request an ad on every bind, using whatever adsModel holds at that
                // moment.
                loadNativeAd(holder, adsModel);
                break;
            case 1:
                String title = videoModels.get(position).getTitle();

                // Cleanup example: "my_song_boo_v2" loses its digits to "my_song_boo_v", turns
                // underscores into spaces as "my song boo v", and drops "boo" to "my song  v". It
                // is then capitalized and trimmed before removeLastChars cuts a final lone v. The
                // "boo" removal also hits any word containing it, so "book" becomes "k".
                title = title.trim().replaceAll("[0-9]", "");
                title = title.replace("_", " ");
                title = title.replace("boo", "");
                title = MyUtils.capitalize(title).trim();

                title = removeLastChars(title, 1);

                holder.videoName.setText(title);


                // Without a thumbnail Picasso shows the placeholder alone.
                Picasso.get().load(videoModels.get(position).getVideoThumb()).placeholder(R.drawable.bg_card).into(holder.videoThumb);

                holder.videoThumb.setOnClickListener(v -> {

                    // Offline taps only show a toast and open nothing.
                    if (!MyUtils.isConnectingToInternet(context)) {
                        Toast.makeText(context, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (videoModels.get(position) != null) {
                            // The tapped item goes into the shared static field before the
                            // activity starts, alongside the full list under "mdata" and its index
                            // under "position".
                            Utils.staticVideoModelData = videoModels.get(position);
                            context.startActivity(new Intent(context, VideoPreviewActivity.class).putExtra("mdata", videoModels).putExtra("position", position));
                        } else {
                            Toast.makeText(context, "Something went wrong! please check internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
                break;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any view type other than 0 gets the item_video layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        }
        return new MyViewHolder(view);
    }
}
