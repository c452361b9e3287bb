/*
 * Shows a one-row strip of categories above a two-column staggered grid of "Latest" videos,
 * fetched a page at a time. onViewCreated copies the ad spacing into static MyUtils fields, wires
 * pull-to-refresh and calls setUpRecyclerView, which starts the category and first-page requests
 * when online. getMyVideos builds the adapter over the shared videoModel list; the scroll listener
 * starts loadMoreData, which appends later pages to that same list. The page counter, the loading
 * flag and moreCall link the scroll listener, loadMoreData and the refresh handler, and both
 * loaders put null entries where native ads go.
 */
package com.dalrono.mojlyrical.india.videostatus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.activity.MainActivity;
import com.dalrono.mojlyrical.india.activity.SearchActivity;
import com.dalrono.mojlyrical.india.adapter.CategoryAdapter;
import com.dalrono.mojlyrical.india.adapter.VideoAdapter;
import com.dalrono.mojlyrical.india.model.AdsModel;
import com.dalrono.mojlyrical.india.model.CategoryImg;
import com.dalrono.mojlyrical.india.model.CategoryResponse;
import com.dalrono.mojlyrical.india.model.VideoModel;
import com.dalrono.mojlyrical.india.model.VideoResponce;
import com.dalrono.mojlyrical.india.retrofit.APIClient;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MakerStatusFragment extends Fragment {
    private RecyclerView categoryRecycler = null;
    private RecyclerView videosRecycler = null;
    private LinearLayout noDataLayout = null;
    private LinearLayout llProgressBar;
    private Activity context;
    private VideoAdapter videoAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private String selectedCat = "Latest";
    /**
     * Overwritten on every scroll event and read only by the scroll listener.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    /**
     * One-based page number sent with each video request; raised before a scroll-triggered load,
     * lowered when that load fails, and set back to 1 by a refresh.
     */
    private int page = 1;
    /**
     * True while a scroll-triggered page is pending; while it is set the scroll listener starts no
     * new load.
     */
    private boolean loading = false;
    /**
     * Holds only the latest paging call, so a refresh can cancel it; the first-page call made by
     * getMyVideos is never stored here.
     */
    private Call<VideoResponce> moreCall;
    private SwipeRefreshLayout refreshLayout;
    private LottieAnimationView lottieAnimationView, lottiAnimationNodata;
    /**
     * One list shared by every adapter built here: both loaders append to it and a refresh clears
     * it in place.
     */
    private ArrayList<VideoModel> videoModel;

    /**
     * The response is asynchronous: pages that arrive before it are split with whatever spacing
     * MyUtils already held, and on failure or an empty body those values stay.
     */
    public void initializeAds() {
        APIClient.getInterface().getAdsData("com.dalrono.mojlyrical").enqueue(new Callback<List<AdsModel>>() {
            @Override
            public void onResponse(Call<List<AdsModel>> call, Response<List<AdsModel>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    AdsModel adsdata = response.body().get(0);
                    MyUtils.showNativeAdAfterInitialItem = adsdata.getNative_initial_item();
                    MyUtils.showNativeAdAfterItems = adsdata.getNative_after_item();
                }
            }

            @Override
            public void onFailure(Call<List<AdsModel>> call, Throwable t) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_maker, container, false);
        initView(v);
        // Created before onViewCreated wires the refresh handler and starts the loads that append
        // to it.
        videoModel = new ArrayList<>();


        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set once the views exist; every request callback below uses it for toasts and adapters.
        context = getActivity();
        initializeAds();
        lottiAnimationNodata.playAnimation();

        // A refresh drops a page still on its way, clears the items, resets the page to 1 and
        // unblocks paging. It then refetches "Latest" after 100 ms.
        refreshLayout.setOnRefreshListener(() -> {
            if (moreCall != null) {
                moreCall.cancel();
            }
            // Cleared in place, so the current adapter, which holds this same list, shows nothing
            // until getMyVideos appends the new first page and builds a new adapter.
            videoModel.clear();
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            }
            refreshLayout.setRefreshing(false);

            loading = false;
            page = 1;
            new Handler(Looper.getMainLooper()).postDelayed(() -> getMyVideos("Latest"), 100);
        });

        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        // The scroll listener reads this field on each event, so it follows the new manager that
        // getMyVideos installs.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosRecycler.setLayoutManager(layoutManager);
        videosRecycler.setHasFixedSize(true);


        videosRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // Returns one position per span; only the first span's is kept, so the check
                // follows the first column.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    pastVisibleItems = firstVisibleItems[0];
                }

                if (!loading) {
                    // Example: 6 children attached, first visible position 14 and 20 items in
                    // total give 6 + 14 = 20 ≥ 20, so the next page is requested once the last
                    // items come into view.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // Set before the request so repeated scroll events don't fire duplicate
                        // loads. loadMoreData clears it when the page arrives or fails.
                        loading = true;
                        page++;
                        llProgressBar.setVisibility(View.VISIBLE);


                        // The bar shows only during this 100 ms delay; it is hidden as soon as the
                        // request is queued, and the response hides it again.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            loadMoreData(selectedCat);
                            llProgressBar.setVisibility(View.GONE);

                        }, 100);

                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Connectivity is checked once here; when offline only the animation shows, and a later
        // pull-to-refresh still asks for the first page.
        if (MyUtils.isConnectingToInternet(context)) {
            lottieAnimationView.setVisibility(View.GONE);
            lottieAnimationView.pauseAnimation();

            getCategory();
            getMyVideos("Latest");

        } else {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();

        }
    }

    /**
     * Uses videoAdapter, which only getMyVideos creates, so it relies on the first page having
     * arrived. The next page for cat is appended to videoModel and the same list is handed back to
     * the adapter.
     */
    private void loadMoreData(String cat) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.dalrono.mojlyrical");
        jsonObject.addProperty("cat", cat);
        jsonObject.addProperty("page", page);
        try {
            (moreCall = APIClient.getInterface().getCatVideo(jsonObject)).enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponce responce = response.body();

                        noDataLayout.setVisibility(View.GONE);
                        llProgressBar.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);
                        // Slots are counted from 0 within each page, not across the whole list.
                        // Example: with after-items 5 and initial 2, a page of 10 gets a null
                        // before its items 2 and 7, so 12 entries are appended.
                        for (int i = 0; i < responce.getMsg().size(); i++) {
                            // a null entry reserves a slot for a native ad
                            if (i % MyUtils.showNativeAdAfterItems == MyUtils.showNativeAdAfterInitialItem) {
                                videoModel.add(null);
                            }
                            videoModel.add(responce.getMsg().get(i));
                        }
                        videoAdapter.setDataList(videoModel);
                        videoAdapter.notifyDataSetChanged();
                        // Cleared only on success; an unsuccessful response leaves loading true
                        // and page raised, so no further page is asked for until a refresh.
                        loading = false;

                    } else {
                        Toast.makeText(context, "No video found", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    // Asked for again on the next scroll; a refresh that cancelled it reset both.
                    if (!call.isCanceled()) {
                        page--;
                        loading = false;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the category strip once at setup, sending "Latest" as cat. An unsuccessful response
     * has a null body, which, like an empty list, shows the no-data layout.
     */
    private void getCategory() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.dalrono.mojlyrical");
        jsonObject.addProperty("cat", "Latest");
        APIClient.getInterface().getAllCategory(jsonObject).enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<CategoryResponse> call, @NonNull Response<CategoryResponse> response) {
                CategoryResponse responce = response.body();
                if (responce != null && responce.getMsg() != null && !responce.getMsg().isEmpty()) {
                    ArrayList<CategoryImg> imgList = responce.getMsg();
                    noDataLayout.setVisibility(View.GONE);

                    CategoryAdapter categoryAdapter = new CategoryAdapter(context, imgList);
                    // Span count 1 on a horizontal grid gives a single scrolling row.
                    categoryRecycler.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
                    categoryRecycler.setAdapter(categoryAdapter);


                    categoryAdapter.setOnItemClickListener((position, img) -> {
                        // The tapped category opens in SearchActivity; this grid's scroll pages
                        // keep asking for selectedCat, its own "Latest".
                        String tappedCat = img.get(position).getCategory();
                        startActivity(new Intent(context, SearchActivity.class).putExtra(MainActivity.TAG_SEARCH_TERM, tappedCat));
                    });

                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CategoryResponse> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Appends rather than replaces, so videoModel must be cleared first, as the refresh handler
     * does; on the first call it is still empty. Unlike loadMoreData it neither sets loading nor
     * stores its call in moreCall.
     */
    public void getMyVideos(String cat) {

        // The bar is hidden when the response or its failure arrives.
        llProgressBar.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.dalrono.mojlyrical");
        jsonObject.addProperty("cat", cat);
        jsonObject.addProperty("page", page);

        try {
            APIClient.getInterface().getCatVideo(jsonObject).enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponce responce = response.body();

                        noDataLayout.setVisibility(View.GONE);
                        llProgressBar.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);

                        for (int i = 0; i < responce.getMsg().size(); i++) {
                            // Same spacing rule as the paging load, counted from 0 within this
                            // page.
                            if (i % MyUtils.showNativeAdAfterItems == MyUtils.showNativeAdAfterInitialItem) {
                                videoModel.add(null);
                            }
                            videoModel.add(responce.getMsg().get(i));
                        }
                        // Each call builds a new adapter and layout manager over the same list, so
                        // the grid starts again from its first item.
                        videoAdapter = new VideoAdapter(context, videoModel);
                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videosRecycler.setLayoutManager(layoutManager);
                        videosRecycler.setAdapter(videoAdapter);

                    } else {
                        llProgressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "No Data found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    // Only the bar and a toast change; the list and adapter stay as they were, and
                    // page is left as it is.
                    llProgressBar.setVisibility(View.GONE);
                    Toast.makeText(context, "Something went wrong! please check internet connection.", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onCreateView calls this right after inflating, before onViewCreated uses these fields.
     */
    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        lottieAnimationView = view.findViewById(R.id.animationView);
        llProgressBar = view.findViewById(R.id.progreee);
        noDataLayout = view.findViewById(R.id.no_data);
        videosRecycler = view.findViewById(R.id.all_videos);
        categoryRecycler = view.findViewById(R.id.all_category);
        lottiAnimationNodata = view.findViewById(R.id.lottiAnimationNodata);

    }
}
