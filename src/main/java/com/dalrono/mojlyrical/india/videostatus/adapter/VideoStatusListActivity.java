package com.dalrono.mojlyrical.india.videostatus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.model.AdsModel;
import com.dalrono.mojlyrical.india.retrofit.APIClient;
import com.dalrono.mojlyrical.india.utils.MyUtils;
import com.dalrono.mojlyrical.india.videostatus.model.VideoStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter that mixes video thumbnails (view type 0) with native ad slots (view type 1). The slot
 * layout comes from the static spacing values in MyUtils.
 */
public class VideoStatusListActivity extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity context;
    List<VideoStatus> mdata;
    public OnItemClickListener mListener;
    private AdsModel adsModel;
    private NativeAd nativeAdMain;

    public VideoStatusListActivity(Activity context, List<VideoStatus> mdata) {
        this.context = context;
        this.mdata = mdata;
        // Ad spacing is fetched once per adapter and written into static MyUtils fields that other
        // screens also read. Only the first element of the body is used. On failure or an empty
        // list the previous values stay.
        APIClient.getInterface().getAdsData("com.dalrono.mojlyrical").enqueue(new Callback<List<AdsModel>>() {
            @Override
            public void onResponse(Call<List<AdsModel>> call, Response<List<AdsModel>> response) {
                // This callback runs asynchronously. Items bound before it arrives use whatever
                // spacing MyUtils already held; the item count rests on it, so all are rebound.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adsModel = response.body().get(0);
                    MyUtils.showNativeAdAfterInitialItem = adsModel.getNative_initial_item();
                    MyUtils.showNativeAdAfterItems = adsModel.getNative_after_item();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<AdsModel>> call, Throwable t) {
            }
        });
    }

    /**
     * Must be called before any video item is clicked, because the click handler calls mListener
     * without a null check.
     */
    public void onClickListener(final OnItemClickListener itemClickListener) {
        this.mListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.ad_view, parent, false);
            return new MyViewHolder(v);
        }
        View v = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks a native ad slot, 0 a video item
        // Example: after-items 5 and initial 2 make positions 2, 7, 12… ad slots. A divisor of 0
        // throws ArithmeticException. An initial value of at least the divisor, or a negative one,
        // never matches.
        return position % MyUtils.showNativeAdAfterItems == MyUtils.showNativeAdAfterInitialItem ? 1 : 0;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof CustomViewHolder) {
            CustomViewHolder myHolder = (CustomViewHolder) holder;
            // The ad slots before this position hold no entry of mdata.
            final int index = position - adSlotsBefore(position);
            final VideoStatus status = mdata.get(index);

            Glide.with(context).load(status.getThumbImage()).apply(RequestOptions.placeholderOf(R.drawable.bg_card)).into(myHolder.ivImage);
            // The click reports the entry's index in mdata, captured at bind time.
            myHolder.itemView.setOnClickListener(v -> mListener.onItemClick(index, status, v));


        } else if (holder instanceof MyViewHolder) {

            // loadNativeAd does nothing but log when adsModel is null.
            loadNativeAd((MyViewHolder) holder, adsModel);
        }
    }

    @Override
    public int getItemCount() {
        // Every entry of mdata, and the ad slots that fall between them.
        int count = mdata.size();
        int after = MyUtils.showNativeAdAfterItems, initial = MyUtils.showNativeAdAfterInitialItem;
        return after < 2 || initial < 0 || initial >= after || count <= initial ? count : count + (count - initial - 1) / (after - 1) + 1;
    }

    /** The ad slots at positions below the given one. */
    private static int adSlotsBefore(int position) {
        int after = MyUtils.showNativeAdAfterItems, initial = MyUtils.showNativeAdAfterInitialItem;
        return initial < 0 || initial >= after || position <= initial ? 0 : (position - initial - 1) / after + 1;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and redraws every item.
     */
    public void setDataList(ArrayList<VideoStatus> mDatalist) {
        this.mdata = mDatalist;
        notifyDataSetChanged();
    }

    static public class CustomViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivImage;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.iv_image);

        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout adplace;

        public MyViewHolder(View view) {
            super(view);
            adplace = view.findViewById(R.id.fl_adplaceholder);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, VideoStatus item, View view);
    }

    /**
     * Ads load only when getIs_ad_enabled() returns 0. Each bind of an ad slot starts a new
     * request. A slot's new NativeAd replaces and destroys only the one that slot showed before.
     */
    private void loadNativeAd(final MyViewHolder holder, AdsModel adsModel) {

        if (adsModel != null && adsModel.getIs_ad_enabled() == 0) {
            AdLoader.Builder builderNative = new AdLoader.Builder(context, adsModel.getAdmob_native());
            builderNative.forNativeAd(nativeAd -> {
                if (holder.adplace.getTag() != null) {
                    ((NativeAd) holder.adplace.getTag()).destroy();
                }

                holder.adplace.setTag(nativeAdMain = nativeAd);

                // Old views are cleared first so a recycled slot never stacks two ads. Video ads
                // start with sound on, because setStartMuted is false.
                RelativeLayout unifiedNativeLayoutview = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.ad_creation, null);
                NativeAdView adView = unifiedNativeLayoutview.findViewById(R.id.unified);
                MyUtils.populateUnifiedNativeAdView(nativeAd, adView);
                holder.adplace.removeAllViews();
                holder.adplace.addView(unifiedNativeLayoutview);

            }).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).build().loadAd(new AdRequest.Builder().build());
        } else {
            Log.i("Ads", "Ads not enabled");
        }
    }
}
