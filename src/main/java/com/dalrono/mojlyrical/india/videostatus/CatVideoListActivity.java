/*
 * Shows the videos of one category in a two-column staggered grid and fetches them from the API
 * one page at a time. onCreate reads the category name from the intent, wires the back button, an
 * end-of-list scroll listener and pull-to-refresh, then asks for page 1 through loadCategory,
 * whose answer builds the adapter in setAdapter. Reaching the end raises page and calls
 * loadCategoryMore, which adds to the same videoStatus_list and updates the existing adapter. The
 * list, page, loading and moreCall are shared by all these paths, and loading keeps more than one
 * later page from being requested at once.
 */
package com.dalrono.mojlyrical.india.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.retrofit.APIClient;
import com.dalrono.mojlyrical.india.utils.MyUtils;
import com.dalrono.mojlyrical.india.videostatus.fragment.VideoStatusFragment;
import com.dalrono.mojlyrical.india.videostatus.model.VideoStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatVideoListActivity extends AppCompatActivity {

    /**
     * Built anew by setAdapter on each successful first-page answer; later pages only pass it the
     * list through setDataList.
     */
    com.dalrono.mojlyrical.india.videostatus.adapter.VideoStatusListActivity adapter;
    private RecyclerView recyclerview;
    SwipeRefreshLayout swiperefresh;
    private ImageView back;
    StaggeredGridLayoutManager layoutManager;

    /**
     * Page number sent with every request; it starts at 1, is raised before each later page and
     * lowered again when that page fails.
     */
    int page = 1;
    /**
     * Every page is added to this one list, which is also passed to the adapter and to the next
     * screen.
     */
    ArrayList<VideoStatus> videoStatus_list = new ArrayList<>();
    private Activity context;

    int currentPage = -1;
    private boolean loading = false;
    /**
     * Holds only the latest later-page request so a refresh can cancel it; first-page requests are
     * not kept here.
     */
    private Call<List<VideoStatus>> moreCall;
    private RelativeLayout p_bar;
    /**
     * These three counts are refreshed on every onScrolled call and read only there.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;
    private TextView catNameTextView;
    String catName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView, because its lookups need the inflated layout,
        // and before the views are used below.
        setContentView(R.layout.activity_cat_video_list);
        initView();
        this.context = this;
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            catName = intent.getStringExtra(VideoStatusFragment.CAT_NAME);
            catNameTextView.setText("" + catName);
        }

        back.setOnClickListener(v -> onBackPressed());

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // One position per column; only the first column's is taken, so the end test
                // follows that column.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    pastVisibleItems = firstVisibleItems[0];
                }

                // Load the next page once the end of the list is visible
                if (!loading) {
                    // For example, 6 children on screen, first visible position 14 and 20 items in
                    // all give 6 + 14 = 20 >= 20, so the next page is requested.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // The loading flag blocks further requests while one is pending; the
                        // page's answer, its failure or a pull-to-refresh clears it.
                        loading = true;
                        page++;
                        p_bar.setVisibility(View.VISIBLE);
                        // The bar is hidden as soon as the request is sent, about 100 ms later,
                        // not when its answer comes back.
                        new Handler(getMainLooper()).postDelayed(() -> {
                            loadCategoryMore(catName);
                            p_bar.setVisibility(View.GONE);
                        }, 100);
                    }
                }

            }
        });

        swiperefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorAccent));
        swiperefresh.setProgressViewOffset(false, 0, 200);
        // The refresh spinner stays on until the first page or its failure arrives.
        swiperefresh.setRefreshing(true);

        swiperefresh.setOnRefreshListener(() -> {

            // Clearing the shared list first makes the reload start from an empty grid rather than
            // appending to old results, or a page still on its way.
            if (moreCall != null) {
                moreCall.cancel();
            }
            videoStatus_list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Resetting page to 1 makes the reload ask for the first page again, and clearing
            // loading lets scrolling request later pages once it arrives.
            currentPage = -1;
            loading = false;
            page = 1;

            new Handler(getMainLooper()).postDelayed(() -> {
                loadCategory(catName);
            }, 100);
        });

        loadCategory(catName);
    }

    public void setAdapter() {
        // A fresh adapter over the shared list is set on each call, replacing any earlier one
        // together with its click listener.
        adapter = new com.dalrono.mojlyrical.india.videostatus.adapter.VideoStatusListActivity(context, videoStatus_list);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.onClickListener((position, status, itemView) -> {

            // Opens this package's VideoStatusListActivity screen, not the adapter class of the
            // same name.
            Intent intent = new Intent(context, VideoStatusListActivity.class);
            intent.putExtra("position", position);
            // The whole loaded list and the clicked entry's position are handed to the next
            // screen.
            intent.putExtra("mdata", videoStatus_list);
            context.startActivity(intent);
        });
    }

    public void loadCategory(String catName) {

        // Asks for the current page of this category, sending the device id from MyUtils and the
        // fixed "search" value.
        Call<List<VideoStatus>> call = APIClient.getVideoStatus().getCategoriesVideos(page, MyUtils.getDeviceId(context), "search", catName);
        call.enqueue(new Callback<List<VideoStatus>>() {
            @Override
            public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {

                if (response.isSuccessful() && response.body() != null) {

                    // The response and the shared list go to MyUtils.addDataMethod, and the
                    // adapter is built only afterwards.
                    MyUtils.addDataMethod(response, videoStatus_list);
                    setAdapter();

                    swiperefresh.setRefreshing(false);


                    // Clearing loading here is what first lets the scroll listener ask for page 2.
                    loading = false;

                }
            }

            @Override
            public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                swiperefresh.setRefreshing(false);
                Toast.makeText(context, "Something went wrong! please check internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadCategoryMore(String catName) {

        // Kept in moreCall as well so the refresh listener can cancel this request.
        Call<List<VideoStatus>> call = moreCall = APIClient.getVideoStatus().getCategoriesVideos(page, MyUtils.getDeviceId(context), "search", catName);
        call.enqueue(new Callback<List<VideoStatus>>() {
            @Override
            public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {

                if (response.isSuccessful() && response.body() != null) {

                    MyUtils.addDataMethod(response, videoStatus_list);
                    // Relies on the adapter that setAdapter built from the first page's answer.
                    adapter.setDataList(videoStatus_list);

                    swiperefresh.setRefreshing(false);


                    loading = false;

                }
            }

            // A failed later page shows nothing and is asked for again on the next scroll; a
            // refresh that cancelled it reset both.
            @Override
            public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                // A call cancelled by a refresh skips this, since the refresh has already set page
                // and loading itself.
                if (!call.isCanceled()) {
                    page--;
                    loading = false;
                }
            }
        });
    }

    private void initView() {
        swiperefresh = findViewById(R.id.swiperefresh);
        recyclerview = findViewById(R.id.recyclerview);
        p_bar = findViewById(R.id.progressbar_rl);
        catNameTextView = findViewById(R.id.searched_term);
        back = findViewById(R.id.back);
    }

    @Override
    public void onBackPressed() {
        // Only passes to the default behaviour, which closes this screen; the back icon reaches it
        // too.
        super.onBackPressed();
    }
}
