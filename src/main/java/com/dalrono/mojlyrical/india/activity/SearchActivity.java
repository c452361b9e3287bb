/*
 * Shows a two-column staggered grid of videos matching a search term taken from the launching
 * Intent, and loads further pages as the user scrolls near the end. onCreate reads the term, wires
 * refresh and back handling, then setUpRecyclerView either fetches the first page through
 * getMyVideos or shows an animation when offline. getMyVideos builds a fresh list and adapter,
 * while loadMoreData appends later pages to that same list, so it relies on getMyVideos having
 * created videoAdapter first. The page counter and loading flag are shared by the scroll listener,
 * the refresh handler and the load-more callbacks.
 */
package com.dalrono.mojlyrical.india.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.adapter.VideoAdapter;
import com.dalrono.mojlyrical.india.model.AdsModel;
import com.dalrono.mojlyrical.india.model.VideoModel;
import com.dalrono.mojlyrical.india.model.VideoResponce;
import com.dalrono.mojlyrical.india.retrofit.APIClient;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    private LinearLayout noDataLayout;
    private TextView searchedTerm;
    private LinearLayout llProgressBar;
    private RecyclerView videosRecycler;
    private VideoAdapter videoAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private Activity context;
    /**
     * pastVisibleItems holds the first visible position of the first column only, as read in the
     * scroll listener.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    /**
     * When true, back navigation restarts MainActivity as a fresh task instead of returning to the
     * previous screen.
     */
    boolean isFromNotify = false;
    private ArrayList<VideoModel> videoModel = new ArrayList<>();
    /**
     * Sent as the "search" field of every request; replaced by the trimmed search term when the
     * Intent has extras.
     */
    private String selectedCat = "Latest";
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page number sent with the next request: 1 for the first load and after a refresh, raised by
     * one before each load-more.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * Holds the latest load-more call so a refresh can cancel it before restarting at page 1.
     */
    private Call<VideoResponce> moreCall;
    private ImageView back;
    private LottieAnimationView lottieAnimationView;


    public void initializeAds() {
        APIClient.getInterface().getAdsData("com.dalrono.mojlyrical").enqueue(new Callback<List<AdsModel>>() {
            @Override
            public void onResponse(Call<List<AdsModel>> call, Response<List<AdsModel>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    final AdsModel myAds = response.body().get(0);
                    // Ad counts and banners are applied only when the flag equals 0; otherwise
                    // MyUtils keeps whatever counts it already had.
                    if (myAds.getIs_ad_enabled() == 0) {
                        MyUtils.showNativeAdAfterInitialItem = myAds.getNative_initial_item();
                        MyUtils.showNativeAdAfterItems = myAds.getNative_after_item();
                        MyUtils.showBannerAds(context, myAds);
                    }

                }
            }

            @Override
            public void onFailure(Call<List<AdsModel>> call, Throwable t) {
                Log.i(getString(R.string.error), t.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        // Assigned before initializeAds and setUpRecyclerView, both of which pass context on to
        // MyUtils or the callbacks.
        context = this;

        initializeAds();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            searchedTerm.setText(intent.getStringExtra(MainActivity.TAG_SEARCH_TERM));
            // requireNonNull throws if extras exist but lack the search term; the header shows the
            // raw text while requests use the trimmed value.
            selectedCat = Objects.requireNonNull(intent.getStringExtra(MainActivity.TAG_SEARCH_TERM)).trim();
            isFromNotify = intent.getBooleanExtra("notify", false);
        }

        refreshLayout.setOnRefreshListener(() -> {
            // A page still on its way belongs to the old list; the refresh starts again at page 1.
            if (moreCall != null) {
                moreCall.cancel();
            }
            page = 1;
            loading = false;
            // Only this field is replaced here; the adapter keeps its old list until getMyVideos
            // responds with a new list and adapter.
            videoModel = new ArrayList<VideoModel>();
            getMyVideos(selectedCat);
            // The pull spinner is hidden at once, and llProgressBar shows the load progress
            // instead.
            refreshLayout.setRefreshing(false);
        });

        back.setOnClickListener(view -> {
            if (isFromNotify) {
                // Clearing the task makes MainActivity the only screen left when the search was
                // opened from a notification.
                startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();

            } else onBackPressed();
        });

        setUpRecyclerView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        searchedTerm = findViewById(R.id.searched_term);
        refreshLayout = findViewById(R.id.refreshLayout);
        videosRecycler = findViewById(R.id.all_videos);
        noDataLayout = findViewById(R.id.no_data);
        llProgressBar = findViewById(R.id.progreee);
        lottieAnimationView = findViewById(R.id.animationView);

    }


    private void setUpRecyclerView() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosRecycler.setLayoutManager(layoutManager);
        videosRecycler.setHasFixedSize(true);
        videosRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // One position is returned per span. Example: 6 children on screen, first visible
                // position 14, 20 items in total, so 6 + 14 >= 20 and the next page is requested.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    pastVisibleItems = firstVisibleItems[0];
                }
                if (!loading) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // Set before the delay so scroll events arriving in those 100 ms do not
                        // request the same page again.
                        loading = true;
                        page++;
                        llProgressBar.setVisibility(View.VISIBLE);
                        // Fetch the next page
                        new Handler(getMainLooper()).postDelayed(() -> {
                            loadMoreData(selectedCat);
                            // Hidden as soon as the request is enqueued rather than when it
                            // returns; the response handler hides it again.
                            llProgressBar.setVisibility(View.GONE);

                        }, 100);

                    }
                }
            }
        });
        // When offline, only the animation is shown and nothing is fetched; a pull to refresh is
        // then the way to load.
        if (MyUtils.isConnectingToInternet(context)) {
            lottieAnimationView.setVisibility(View.GONE);
            lottieAnimationView.pauseAnimation();
            getMyVideos(selectedCat);

        } else {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * Sends the already incremented page to the search endpoint, whereas the first page goes
     * through getCatVideo.
     */
    private void loadMoreData(String category) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.dalrono.mojlyrical");
        jsonObject.addProperty("search", category);
        jsonObject.addProperty("page", page);
        try {
            (moreCall = APIClient.getInterface().getSearchedVideo(jsonObject)).enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponce responce = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        llProgressBar.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);
                        for (int i = 0; i < responce.getMsg().size(); i++) {
                            // The index restarts at 0 on every page. Example with an interval of 5
                            // and an initial item of 2: a null is inserted before items 2, 7 and
                            // 12 of each page.
                            if (i % MyUtils.showNativeAdAfterItems == MyUtils.showNativeAdAfterInitialItem) {
                                videoModel.add(null); //--- Null entry is a placeholder for a native ad
                            }
                            videoModel.add(responce.getMsg().get(i));
                        }
                        // The same list object is handed back, so earlier pages stay and the new
                        // items follow them.
                        videoAdapter.setDataList(videoModel);
                        videoAdapter.notifyDataSetChanged();
                        // The flag is cleared when a page arrives or the request fails, so the
                        // scroll listener asks for no further page until then.
                        loading = false;
                    } else {
                        // loading stays true and page stays raised here, so the scroll listener
                        // requests no further page until a refresh resets both.
                        Toast.makeText(context, "No More videos Found", Toast.LENGTH_SHORT).show();
                    }


                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    // Asked for again on the next scroll; a refresh that cancelled it reset both.
                    if (!call.isCanceled()) {
                        page--;
                        loading = false;
                    }
                    Log.i("error :", t.getMessage());
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Mirrors the back button so the system back gesture also leads to MainActivity after a
        // notification launch.
        if (isFromNotify) {
            startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();

        } else super.onBackPressed();
    }


    /**
     * Always replaces the whole list with the result for the current page, which is 1 on first
     * load and after a refresh.
     */
    public void getMyVideos(String category) {
        llProgressBar.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.dalrono.mojlyrical");
        jsonObject.addProperty("search", category);
        jsonObject.addProperty("page", page);
        try {
            APIClient.getInterface().getCatVideo(jsonObject).enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    try {
                        // A null body makes getMsg throw; the catch below then shows the no-data
                        // layout instead of the grid.
                        VideoResponce responce = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        llProgressBar.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);
                        videoModel = new ArrayList<>();
                        for (int i = 0; i < responce.getMsg().size(); i++) {
                            if (i % MyUtils.showNativeAdAfterItems == MyUtils.showNativeAdAfterInitialItem) {
                                videoModel.add(null); //--- Null entry is a placeholder for a native ad
                            }
                            videoModel.add(responce.getMsg().get(i));
                        }
                        // A new adapter and layout manager are created on each load. The scroll
                        // listener reads the layoutManager field, so it follows the new manager.
                        videoAdapter = new VideoAdapter(context, videoModel);
                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videosRecycler.setLayoutManager(layoutManager);
                        videosRecycler.setAdapter(videoAdapter);
                    } catch (Exception e) {
                        Log.i("error", e.getMessage());
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    llProgressBar.setVisibility(View.GONE);
                    // No list is built on failure, so videoAdapter stays unset if this was the
                    // first load, and a later scroll depends on a successful refresh.
                    Toast.makeText(context, "Something went wrong! please check internet connection.", Toast.LENGTH_SHORT).show();
                    Log.i("error :", t.getMessage());
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
