/*
 * Shows a horizontal strip of video categories above a two-column grid of video statuses, both
 * loaded from the server with Retrofit. onViewCreated wires the views, starts the category
 * request, loads the first grid page through data(), and adds a scroll listener. That listener
 * fetches later pages through loadMoreData when the grid's end comes into view. Both grid paths
 * add to the single videoStatus_list, and page, loading and moreCall tie the scroll listener, the
 * page callbacks and pull-to-refresh together. A refresh cancels any page in flight, empties the
 * list and asks for page 1 again.
 */
package com.dalrono.mojlyrical.india.videostatus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.adapter.CategoryAdapter;
import com.dalrono.mojlyrical.india.model.CategoryImg;
import com.dalrono.mojlyrical.india.retrofit.APIClient;
import com.dalrono.mojlyrical.india.utils.MyUtils;
import com.dalrono.mojlyrical.india.videostatus.CatVideoListActivity;
import com.dalrono.mojlyrical.india.videostatus.adapter.VideoStatusListActivity;
import com.dalrono.mojlyrical.india.videostatus.model.VideoStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoStatusFragment extends Fragment {


    private RecyclerView recyclerview,catRecycler;
    VideoStatusListActivity adapter;
    StaggeredGridLayoutManager layoutManager;
    private ProgressBar p_bar;
    private ProgressBar progressBarMain;
    SwipeRefreshLayout swiperefresh;
    /**
     * page is the number sent with the next grid request, starting at 1. It goes up before a
     * next-page request and back down when that request fails, so a failed page is asked for
     * again.
     */
    int page = 1, currentPage = -1;
    private ArrayList<CategoryImg> catList;
    private CategoryAdapter categoryAdapter;
    /**
     * Snapshot refreshed on each onScrolled call; pastVisibleItems keeps its last value when the
     * layout manager reports no first-visible positions.
     */
    private int totalItemCount,visibleItemCount,pastVisibleItems;
    /**
     * Set when a next-page request is scheduled, so further scroll events don't request another
     * page. Cleared by the page's answer, its failure or a refresh.
     */
    private boolean loading = false;
    /**
     * The newest next-page request, held so pull-to-refresh can cancel it; first-page requests
     * from data() are not stored here.
     */
    private Call<List<VideoStatus>> moreCall;
    private boolean is_visible_to_user = false;
    ArrayList<VideoStatus> videoStatus_list;
    /**
     * Host activity, taken from getActivity() in onViewCreated and used as the Context for layout
     * managers, adapters, intents and the device id; it is only assigned while still null.
     */
    private Activity context;


    public VideoStatusFragment() {
        // Required empty public constructor
    }

    /**
     * Intent extra key under which a tapped category's name is passed to CatVideoListActivity.
     */
    public static final String CAT_NAME = "catName";
    /**
     * Needs context and catRecycler set, which onViewCreated does before calling it. Each category
     * in the answer is copied into a new CategoryImg, then the strip gets a fresh CategoryAdapter
     * over catList.
     */
    public void  loadCat(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        catRecycler.setLayoutManager(layoutManager);

        Call<List<CategoryImg>> call = APIClient.getVideoStatus().getCategoriesList("category");
        call.enqueue(new Callback<List<CategoryImg>>() {
            @Override
            public void onResponse(Call<List<CategoryImg>> call, final Response<List<CategoryImg>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (int i = 0; i < response.body().size(); i++) {
                        CategoryImg categoryImg = new CategoryImg();
                        categoryImg.setCategory(response.body().get(i).getCategory());
                        // The answer's image value is appended to a fixed base address to form the
                        // full image URL the adapter loads.
                        categoryImg.setImage_url("http://app.example/media/status/" + response.body().get(i).getImage_url());
                        catList.add(categoryImg);
                    }

                    swiperefresh.setRefreshing(false);
                    categoryAdapter = new CategoryAdapter(context,catList);
                    catRecycler.setAdapter(categoryAdapter);
                    // A tap opens CatVideoListActivity for that category, reading the name from
                    // the items list handed to the listener.
                    categoryAdapter.setOnItemClickListener((position, items) -> {
                        Intent intent = new Intent(context, CatVideoListActivity.class);
                        intent.putExtra(CAT_NAME,items.get(position).getCategory());
                        startActivity(intent);
                    });

                }
            }

            @Override
            public void onFailure(Call<List<CategoryImg>> call, Throwable t) {

                // On failure the strip gets no adapter; only the refresh spinner is stopped.
                swiperefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        is_visible_to_user = isVisibleToUser;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoStatus_list = new ArrayList<>();
        catList = new ArrayList<>();

        // initView must run first because loadCat and the listeners below use the views it looks
        // up, and context must be set before loadCat builds its layout manager.
        initView(view);
        if(null==context) {
            context = getActivity();
        }

        loadCat();

        // With a staggered grid each column has its own first visible position, and only column
        // 0's is used below.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
                super.onScrolled(recyclerview, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    pastVisibleItems = firstVisibleItems[0];
                }

                // Load the next page once the end of the list is visible
                if (!loading) {

                    // Example: 6 children attached, first visible position 14 in column 0, and 20
                    // items loaded gives 6 + 14 >= 20, so page goes from 1 to 2 and one request is
                    // scheduled.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        loading = true;
                        page++;
                        p_bar.setVisibility(View.VISIBLE);
                        // The request is sent 100 ms later on the main thread; the small bar is
                        // hidden as soon as the call is queued, not when its answer arrives.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {

                            loadMoreData();
                            p_bar.setVisibility(View.GONE);

                        }, 100);


                    }
                }
            }
        });

        swiperefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        swiperefresh.setProgressViewOffset(false, 0, 200);
        swiperefresh.setOnRefreshListener(
                () -> {

                    // A page still on its way is dropped, the grid emptied and paging state reset
                    // first, so the reload starts from page 1 with scroll paging re-enabled.
                    if (moreCall != null) {
                        moreCall.cancel();
                    }
                    videoStatus_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    currentPage = -1;
                    loading = false;
                    page = 1;
                    // The reload is posted 10 ms later, after the list is cleared and page reset,
                    // and the spinner is stopped at once instead of waiting for data().
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {

                        data();
                    }, 10);
                    swiperefresh.setRefreshing(false);
                }
        );

        data();
    }

    private void loadMoreData(){
        // Sends the current page with the device id, the fixed type "status" and 0, and keeps the
        // call in moreCall so a refresh can cancel it.
        Call<List<VideoStatus>> call = moreCall = APIClient.getVideoStatus().getVideosList(page, MyUtils.getDeviceId(context),"status",0);
        call.enqueue(new Callback<List<VideoStatus>>() {
            @Override
            public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    swiperefresh.setRefreshing(false);

                    // The response and the shared list go to MyUtils.addDataMethod, which is how
                    // new items reach videoStatus_list.
                    MyUtils.addDataMethod(response,videoStatus_list);

                    // Updates the adapter created by setAdapter in place, instead of building a
                    // new one as data() does.
                    adapter.setDataList(videoStatus_list);
                    adapter.notifyDataSetChanged();
                    loading = false;
                    p_bar.setVisibility(View.INVISIBLE);


                } else {
                    // The same page is asked for again on the next scroll.
                    page--;
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                Log.d("error server", t.toString());
                p_bar.setVisibility(View.INVISIBLE);
                // Asked for again on the next scroll; a refresh that cancelled it reset both.
                if (!call.isCanceled()) {
                    // Example: a refresh sets page to 1 and cancels this call; decrementing here
                    // too would make the next request ask for page 0.
                    page--;
                    loading = false;
                }
            }
        });
    }
    /**
     * Fetches the current page (1 on first load and after a refresh) and builds a new grid adapter
     * on each successful answer. A failed call only hides the progress bars, and an unsuccessful
     * answer changes nothing. When offline no request is sent; instead a non-cancelable dialog
     * offers restarting or closing the host activity.
     */
    public void data(){

        if (MyUtils.isConnectingToInternet(context)) {
            Call<List<VideoStatus>> call = APIClient.getVideoStatus().getVideosList(page, MyUtils.getDeviceId(context),"status",0);
            call.enqueue(new Callback<List<VideoStatus>>() {
                @Override
                public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        swiperefresh.setRefreshing(false);

                        MyUtils.addDataMethod(response,videoStatus_list);

                        setAdapter();

                        if (!videoStatus_list.isEmpty()) {
                            Log.i("url : ","url : "+videoStatus_list.get(0).getThumbImage() + " \n"+videoStatus_list.get(0).getVideoUrl());
                        }

                        progressBarMain.setVisibility(View.GONE);
                        p_bar.setVisibility(View.INVISIBLE);


                    }
                }

                @Override
                public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                    Log.d("error server", t.toString());
                    p_bar.setVisibility(View.INVISIBLE);
                    progressBarMain.setVisibility(View.GONE);
                }
            });

        }
        else {
            new AlertDialog.Builder(context)
                    .setTitle("Internet Connection Error")
                    .setIcon(R.drawable.logo)
                    .setCancelable(false)
                    .setMessage("Please turn on Internet to Enjoy "+getString(R.string.app_name))
                    .setPositiveButton("Try Again", (dialog, which) -> {
                        // Try Again restarts the host activity with the intent it was started
                        // with.
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                    })
                    .setNegativeButton("Later", (dialog, which) -> getActivity().finish()).create().show();
        }
    }

    /**
     * Replaces any earlier grid adapter with a new one over the same videoStatus_list, so items
     * already in the list stay shown.
     */
    public void setAdapter(){
        adapter = new VideoStatusListActivity(context, videoStatus_list);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.onClickListener((position, status, itemView) -> {
            // Fully qualified because the grid adapter class imported above shares this simple
            // name. It receives the tapped position and the whole list, which can travel as an
            // extra because VideoStatus is Serializable.
            Intent intent = new Intent(context, com.dalrono.mojlyrical.india.videostatus.VideoStatusListActivity.class);
            intent.putExtra("position",position);
            intent.putExtra("mdata", videoStatus_list);
            context.startActivity(intent);

        });
    }

    private void initView(View view) {
        swiperefresh = view.findViewById(R.id.swiperefresh);
        recyclerview = view.findViewById(R.id.recyclerview);
        p_bar = view.findViewById(R.id.progressBar);
        progressBarMain = view.findViewById(R.id.progressBarMain);
        catRecycler = view.findViewById(R.id.recyclerViewCat);

    }
}
