/*
 * Previews a template video and turns a tap on the create button into a local template folder that
 * the editor opens. ExoPlayer streams the video link from Utils.staticVideoModelData through the
 * shared cache; onStart builds the player, onResume plays it, onPause pauses it and onStop
 * releases it. If the template's folder is missing, its zip is downloaded behind a modal dialog,
 * unzipped beside itself, and then VideoEditorActivity starts with the folder path. Interstitial
 * and native ads load from a remote config, and share and download buttons hand the video link to
 * DownloadVideo.
 */
package com.dalrono.mojlyrical.india.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.dalrono.mojlyrical.india.MyApplication;
import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.download.Utils;
import com.dalrono.mojlyrical.india.model.AdsModel;
import com.dalrono.mojlyrical.india.retrofit.APIClient;
import com.dalrono.mojlyrical.india.utils.DownloadVideo;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPreviewActivity extends AppCompatActivity {
    ProgressBar squareProgressBar;
    Dialog dialog;
    TextView btnTryAgain;
    ImageView back;
    /**
     * Set to true when a download is queued in downloadFile.
     */
    boolean isDownloading = false;
    PlayerView exoPlayerVideoDetail;
    private Button createVideo;
    private ImageView createVideoIcon;
    private Activity context;
    private DownloadManager downloadManager;
    /**
     * Holds the loaded interstitial until it is shown. It is null before loading, after a failed
     * load, and once the ad has been shown, so it is not shown twice.
     */
    private InterstitialAd googleAds;
    /**
     * Id returned by downloadManager.add. Cancel in the dialog and onBackPressed use it to stop
     * the current download.
     */
    private int fileDownloadingId = 0;
    private SimpleExoPlayer simpleExoPlayer;
    private ProgressBar progressBarExoplayer;
    LinearLayout layoutTryAgain;
    private ImageView share;
    private ImageView download;
    private AdsModel model;
    String downloadUrl = "";
    String downloadFileName = "";
    /**
     * Fetches the remote ad config and uses the first list entry. A flag value of 0 turns ads on:
     * it stores the native-ad spacing in MyUtils, shows banners and loads the interstitial that
     * the create and download clicks later show. A failed request, an empty body or any other flag
     * value leaves googleAds null.
     */
    public void initializeAds() {
        APIClient.getInterface().getAdsData("com.dalrono.mojlyrical").enqueue(new Callback<List<AdsModel>>() {
            @Override
            public void onResponse(Call<List<AdsModel>> call, final Response<List<AdsModel>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    model = response.body().get(0);
                    if (model.getIs_ad_enabled() == 0) {
                        MyUtils.showNativeAdAfterInitialItem = model.getNative_initial_item();
                        MyUtils.showNativeAdAfterItems = model.getNative_after_item();
                        MyUtils.showBannerAds(context,model);
                        AdRequest adRequest = new AdRequest.Builder().build();

                        InterstitialAd.load(context, model.getAdmob_inter(), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                googleAds = interstitialAd;
                                googleAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d("TAG", "The ad was dismissed.");
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d("TAG", "The ad failed to show.");
                                    }
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        googleAds = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });

                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A null field makes later show calls receive no ad, rather than a
                                // stale one.
                                googleAds = null;

                            }
                        });

                    } else {
                        Log.i("Ads", "Ads Not Enabled");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdsModel>> call, Throwable t) {

            }
        });

    }

    /**
     * Sets whether the create button accepts taps. onResume calls this with true, so the button is
     * clickable again each time the screen returns.
     */
    public void handleClick(boolean flag) {
        try {
            createVideo.setClickable(flag);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Views and Vars
    NativeAd nativeAd;

    /**
     * Requests the ad config again, separately from initializeAds, and loads a native ad into the
     * given placeholder. The same flag rule applies: only 0 loads an ad.
     */
    public void loadNativeAd(FrameLayout fl_ad_placeholder) {
        APIClient.getInterface().getAdsData("com.dalrono.mojlyrical").enqueue(new Callback<List<AdsModel>>() {
            @Override
            public void onResponse(Call<List<AdsModel>> call, final Response<List<AdsModel>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    AdsModel model = response.body().get(0);
                    if (model.getIs_ad_enabled() == 0) {
                        AdLoader adLoader;
                        AdLoader.Builder builder = new AdLoader.Builder(context, model.getAdmob_native());
                        adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd ad) {
                                // Release the previously shown ad before replacing it
                                if (nativeAd != null) {
                                    nativeAd.destroy();
                                }
                                nativeAd = ad;
                                // A new layout is inflated for each ad. The placeholder is cleared
                                // before the layout is added, so it only ever holds the latest ad.
                                RelativeLayout adLayout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.ad_creation, null);
                                MyUtils.populateUnifiedNativeAdView(nativeAd, adLayout.findViewById(R.id.unified));
                                fl_ad_placeholder.removeAllViews();
                                fl_ad_placeholder.addView(adLayout);
                            }
                        }).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).build();
                        adLoader.loadAd(new AdRequest.Builder().build());

                    } else {
                        Log.i("Ads", "Ads not enabled");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdsModel>> call, Throwable t) {
            }

        });
    }

    /**
     * Resumes playback when ready. The player must already exist, which onStart guarantees before
     * onResume runs.
     */
    public void startPlayer() {
        this.simpleExoPlayer.setPlayWhenReady(true);
        this.simpleExoPlayer.getPlaybackState();
    }

    /**
     * Shows the blocking dialog and queues a high-priority download to downloadPath. It retries up
     * to 5 times at 2-second intervals and reports progress each second to DownloadVideoCall.
     * downloadManager is built in onResume, so it must not be null when this runs. Any exception
     * is only printed.
     */
    public void downloadFile(String downloadLink, String downloadPath) {
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            isDownloading = true;
            fileDownloadingId = downloadManager.add(new DownloadRequest.Builder()
                    .url(downloadLink)
                    .retryTime(5)
                    .retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.HIGH)
                    .destinationFilePath(downloadPath)
                    .downloadCallback(new DownloadVideoCall())
                    .build());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a new player on every call, which is why the try-again button and onStart call it
     * after release. Data passes through MyApplication.simpleCache, so replays can reuse cached
     * bytes. The media is only prepared when the template has a non-empty video link; otherwise
     * the player stays idle.
     */
    public void initializePlayer() {
        this.simpleExoPlayer = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(getApplicationContext())).setTrackSelector(new DefaultTrackSelector()).build();
        this.exoPlayerVideoDetail.setPlayer(this.simpleExoPlayer);
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, "MyVideoMakerApplication");
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(MyApplication.simpleCache, defaultDataSourceFactory);
        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(cacheDataSourceFactory);
        try {
            if (Utils.staticVideoModelData != null && !TextUtils.isEmpty(Utils.staticVideoModelData.getVideo_link())) {
                this.simpleExoPlayer.prepare(factory.createMediaSource(Uri.parse(Utils.staticVideoModelData.getVideo_link())));
                this.simpleExoPlayer.setPlayWhenReady(true);
                // REPEAT_MODE_ALL loops the preview without end.
                this.simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                this.exoPlayerVideoDetail.hideController();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                // Only errors whose cause text contains "Unable to connect" show the try-again
                // layout. Other errors leave the screen unchanged.
                if (exoPlaybackException.getCause() != null) {
                    if (String.valueOf(exoPlaybackException.getCause()).contains("Unable to connect")) {
                        exoPlayerVideoDetail.hideController();
                        try {
                            layoutTryAgain.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner is visible only while buffering. Ready, idle and ended states all
                // hide it.
                progressBarExoplayer.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
            }
        });
    }

    /**
     * Receives download events for the template zip. Progress only moves the dialog bar: 50 while
     * bytes arrive and 100 on success. Failure, retry and start events change nothing.
     */
    class DownloadVideoCall extends DownloadCallback {

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
        }

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            squareProgressBar.setProgress(50);

        }

        @Override
        public void onRetry(int downloadId) {
        }

        @Override
        public void onStart(int downloadId, long totalBytes) {
        }

        @Override
        public void onSuccess(int downloadId, String filePath) {
            squareProgressBar.setProgress(100);
            // The zip sits inside the template folder, for example <dataDir>/Title/Title.zip. Its
            // parent folder is therefore the unzip target, and that folder's path is passed to the
            // editor.
            File file = new File(filePath);
            try {
                unzip(file, file.getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
                // A half-unzipped folder is no template: drop it, as Cancel does, and say so.
                dialog.dismiss();
                // Deleting the folder matters because the create click treats an existing folder
                // as a finished template. Leaving it would open the editor on partial files.
                deleteRecursive(file.getParentFile());
                MyUtils.setToast(context, "Something went wrong! please try again.");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // context must be set before initializeAds and loadNativeAd, because their callbacks use
        // it.
        context = VideoPreviewActivity.this;
        initView();
        initializeAds();
        back.setOnClickListener(v -> onBackPressed());
        // The dialog has to exist before the download, cancel and resume logic, which all check or
        // show it. It stays null when no template data is set.
        setDownloadDialog();
        btnTryAgain.setOnClickListener(v -> {
            try {
                layoutTryAgain.setVisibility(View.GONE);
                progressBarExoplayer.setVisibility(View.VISIBLE);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The old player is released before a new one is built, so two players do not hold the
            // view and decoders.
            simpleExoPlayer.release();
            initializePlayer();
        });
        createVideoIcon.setOnClickListener(v -> createVideo.performClick());
        createVideo.setOnClickListener(view -> {
            if (MyUtils.isConnectingToInternet(context)) {
                File file;
                // Template folders live in the app data directory from API 24 and in the files
                // directory before that. The cancel handler builds the same path, so both code
                // paths must stay in step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    file = new File(getDataDir(), Utils.staticVideoModelData.getTitle());
                } else {
                    file = new File(getFilesDir(), Utils.staticVideoModelData.getTitle());
                }
                String zip = Utils.staticVideoModelData.getVideo_zip();
                String path = file.getAbsolutePath();
                // An existing folder counts as a downloaded template and opens the editor
                // directly. Otherwise the empty folder is created first, so the zip has somewhere
                // to land.
                if (file.exists()) {
                    Intent intent = new Intent(context, VideoEditorActivity.class);
                    intent.putExtra("filepath", file.getAbsolutePath());
                    startActivity(intent);
                } else {
                    file.mkdirs();
                    downloadFile(zip, path + "/" + Utils.staticVideoModelData.getTitle() + ".zip");
                }
                // The interstitial is offered on every create tap while online, in both branches.
                MyUtils.showInterstitialAds(context,googleAds);

            } else {
                MyUtils.setToast(context, "Please Connect to Internet.");
            }
        });

        share.setOnClickListener(view -> {
            new DownloadVideo(context,Utils.staticVideoModelData.getVideo_link(),1,1,0);
        });

        download.setOnClickListener(view -> {

            // The saved file name is guessed from the video link. If a file of that name already
            // exists in the DownloadedVideo directory, no download starts and no ad is shown.
            String nameOfFile = URLUtil.guessFileName(Utils.staticVideoModelData.getVideo_link(), "", "video/*");
            String savePath = MyUtils.getStoreVideoExternalStorage(context,"DownloadedVideo") +"/" + nameOfFile;

            File file = new File(savePath);
            if(file.exists()){
                Toast.makeText(context, "Already Downloaded", Toast.LENGTH_SHORT).show();
            }else {
                MyUtils.showInterstitialAds(context,googleAds);
                new DownloadVideo(context,Utils.staticVideoModelData.getVideo_link(),0,0,0);

            }
        });
    }

    /**
     * The screen is finished first. A download is cancelled only if the dialog is still up,
     * meaning the zip has not finished and been unzipped yet.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (dialog != null && dialog.isShowing() && downloadManager != null) {
                downloadManager.cancel(fileDownloadingId);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initView() {
        back = findViewById(R.id.backbtn);
        this.exoPlayerVideoDetail = findViewById(R.id.exo_player_video_detail);
        this.layoutTryAgain = findViewById(R.id.layout_try_again);
        this.progressBarExoplayer = findViewById(R.id.progressBar_exoplayer);
        this.btnTryAgain = findViewById(R.id.btn_try_again);

        createVideo = findViewById(R.id.create_video);
        createVideoIcon = findViewById(R.id.create_video_icon);
        share = findViewById(R.id.share);
        download = findViewById(R.id.download);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Releases the current player.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.simpleExoPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();


        try {
            handleClick(true);
            // The manager and playback only start when the dialog exists and is not showing. The
            // manager is created once and reused for the screen's lifetime. With no template data
            // the dialog is null, so neither happens.
            if (dialog != null && !dialog.isShowing()) {
                // One download manager serves the screen for its whole life.
                if (downloadManager == null) {
                    downloadManager = new DownloadManager.Builder().context(this)
                            .downloader(OkHttpDownloader.create(
                                    new OkHttpClient.Builder().build()))
                            .threadPoolSize(3)
                            .build();
                }
                startPlayer();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Extracts every entry of zipFile, resolving entry names against the parent of folder, not
     * folder itself. Entries whose canonical path would leave that parent are skipped. When the
     * entries run out it dismisses the dialog, deletes the zip and opens the editor on folder. The
     * stream is closed in finally on both the normal return and any IOException.
     */
    public void unzip(File zipFile, File folder) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            // The canonical form resolves ".." and symbolic links, so each entry can be compared
            // as a plain string prefix.
            String basePath = folder.getParentFile().getCanonicalPath();
            byte[] buffer = new byte[8192];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry != null) {
                    File entryFile = new File(folder.getParentFile(), nextEntry.getName());
                    if (!isInsideFolder(entryFile, basePath)) {
                        continue;
                    }
                    // A directory entry is its own parent to create. A file entry needs its
                    // containing directory. mkdirs failing on a missing directory aborts the whole
                    // extraction.
                    File parentFile = nextEntry.isDirectory() ? entryFile : entryFile.getParentFile();
                    if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " + parentFile.getAbsolutePath());
                    } else if (!nextEntry.isDirectory()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                        try {
                            while (true) {
                                // Copying in 8 KB chunks until read returns -1 moves only the
                                // current entry's bytes, because ZipInputStream stops at each
                                // entry's end.
                                int read = zipInputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    }
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    zipFile.delete();
                    Intent intent = new Intent(this, VideoEditorActivity.class);
                    intent.putExtra("filepath", folder.getAbsolutePath());
                    startActivity(intent);
                    return;
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Accepts the base itself or any path under it. The separator is appended so that, for
     * example, base /data/app rejects /data/app2/x, while /data/app/x passes. A target like
     * /data/app/../x canonicalises to /data/x and is rejected.
     */
    private static boolean isInsideFolder(File target, String basePath) throws IOException {
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh player is built on each start, because onStop releases the previous one.
        initializePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
    }

    /**
     * Stops output but keeps the player and its position, so startPlayer can resume from the same
     * point.
     */
    public void pausePlayer() {
        this.simpleExoPlayer.setPlayWhenReady(false);
        this.simpleExoPlayer.getPlaybackState();
    }


    /**
     * Builds a full-screen, transparent, non-cancelable progress dialog, so only its Cancel card
     * or Back can leave it. Cancel dismisses the dialog, stops the download and deletes the whole
     * template folder, so the next create tap downloads the template again. It also loads a native
     * ad into the dialog.
     */
    public void setDownloadDialog() {
        if (Utils.staticVideoModelData != null) {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_download_file);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            squareProgressBar = dialog.findViewById(R.id.progress_download_video);
            squareProgressBar.setProgress(0);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            CardView cancel_download = dialog.findViewById(R.id.ll_cancel_download);
            cancel_download.setOnClickListener(v -> {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                if(downloadManager!= null){
                    downloadManager.cancel(fileDownloadingId);
                }
                File file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    file = new File(getDataDir(), Utils.staticVideoModelData.getTitle());
                } else {
                    file = new File(getFilesDir(), Utils.staticVideoModelData.getTitle());
                }
                deleteRecursive(file);
            });

            loadNativeAd(dialog.findViewById(R.id.fl_adplaceholder));
        }

    }

    /**
     * Deletes children before their directory, because File.delete fails on a directory that still
     * has entries. The recursion runs as deep as the folder tree.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();

    }

}
