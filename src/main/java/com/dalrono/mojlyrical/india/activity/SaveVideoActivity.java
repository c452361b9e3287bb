/*
 * Shows a finished video, passed as a file path in the videourl extra, looping in a VideoView,
 * with share, home and back actions. onCreate binds the views, requests the ad config, may show a
 * rating dialog, starts playback and wires the share buttons. Each share button wraps the path in
 * a FileProvider content URI. When the first config record's flag is 0, initializeAds stores
 * native-ad spacing in MyUtils' static fields, shows a banner and loads an interstitial into
 * googleAds. That interstitial is handed to MyUtils from the home button and on back.
 */
package com.dalrono.mojlyrical.india.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.model.AdsModel;
import com.dalrono.mojlyrical.india.retrofit.APIClient;
import com.dalrono.mojlyrical.india.utils.MyUtils;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaveVideoActivity extends AppCompatActivity {

    ImageView more;
    /**
     * Reads the isAppRated flag that decides whether the rating dialog appears.
     */
    SessionManager sessionManager;
    VideoView videoView;
    ImageView playPause, back, facebook, whatsapp, insta;
    RelativeLayout rlPlaypause;
    /**
     * Path of the video to play and share. It stays empty when the launching intent carries no
     * extras.
     */
    private String videoUrl = "";
    private AdsModel model;

    /**
     * Loaded interstitial. It is null until loading succeeds, after a failed load, and once the ad
     * has been shown.
     */
    private InterstitialAd googleAds;
    private Activity context;

    /**
     * Same config request as the home screen's, plus the native-ad spacing and the banner setup.
     * Failures and empty responses are ignored, so earlier values stay in place.
     */
    public void initializeAds() {
        APIClient.getInterface().getAdsData("com.dalrono.mojlyrical").enqueue(new Callback<List<AdsModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<AdsModel>> call, @NonNull Response<List<AdsModel>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    List<AdsModel> adsModel = response.body();
                    model = adsModel.get(0);
                    if (adsModel.get(0).getIs_ad_enabled() == 0) {
                        // These static values are shared across the app, so any screen that reads
                        // them later sees this response's spacing.
                        MyUtils.showNativeAdAfterInitialItem = model.getNative_initial_item();
                        MyUtils.showNativeAdAfterItems = model.getNative_after_item();
                        MyUtils.showBannerAds(SaveVideoActivity.this.context, model);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(SaveVideoActivity.this.context, model.getAdmob_inter(), adRequest, new InterstitialAdLoadCallback() {
                            @SuppressLint("VisibleForTests")
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                googleAds = interstitialAd;
                                googleAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared once the ad is shown, because an interstitial
                                        // object can be displayed only once.
                                        googleAds = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                googleAds = null;
                            }
                        });
                    } else {
                        Log.i("Ads", "Ads Not Enabled");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<AdsModel>> call, @NonNull Throwable th) {

            }
        });
    }

    /**
     * Builds and shows MyRatingDialog, titled with the app name and pointing at the store page
     * built from this package name.
     */
    public void showRateDialog() {
        new MyRatingDialog.Builder(this)
                .title("Like " + this.getString(R.string.app_name))
                .positiveButtonTextColor(R.color.black)
                .playstoreUrl("https://play.google.com/store/apps/details?id=" + this.getPackageName())
                .session(3)
                .build().show();
    }

    /**
     * context is assigned after initView but before initializeAds, since the ad callbacks read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        initView();
        context = this;
        initializeAds();
        sessionManager = new SessionManager(this);
        Intent extra = getIntent();
        // Reads the path only when some extra exists; otherwise videoUrl stays empty.
        if (extra.getExtras() != null) {
            videoUrl = extra.getStringExtra("videourl");
        }
        back.setOnClickListener(v -> onBackPressed());
        CardView home = findViewById(R.id.home);

        // Shows the rating prompt on every creation of this activity until the isAppRated flag
        // becomes true.
        if (!sessionManager.getBooleanData("isAppRated")) {
            showRateDialog();
        }
        // Starts the home screen, then passes the interstitial to MyUtils. This activity is not
        // finished here, so it stays on the back stack.
        home.setOnClickListener(v -> {
            Intent gotovideopage = new Intent(this, MainActivity.class);
            startActivity(gotovideopage);
            MyUtils.showInterstitialAds(context, googleAds);
        });
        initVideo();

        // Sharing to WhatsApp is delegated to MyUtils, which receives the raw file path.
        whatsapp.setOnClickListener(v -> MyUtils.shareImageVideoOnWhatsapp(context, videoUrl, true));

        facebook.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            // The authority must match the FileProvider declared by the app, and the file must lie
            // under one of its configured paths; otherwise getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.dalrono.mojlyrical.provider", new File(videoUrl));
            // Grants the receiving app read access to the content URI for this share only.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
            // Restricts the share to the Facebook app, started directly: without it the start
            // throws ActivityNotFoundException and the toast appears.
            shareIntent.setPackage("com.facebook.katana");//Facebook package
            try {
                startActivity(shareIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, R.string.install_fb, Toast.LENGTH_LONG).show();
            }
        });

        insta.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("video/*");
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.dalrono.mojlyrical.provider", new File(videoUrl));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());

            // Targets a single package. If that app isn't installed, startActivity throws
            // ActivityNotFoundException and the toast below is shown.
            shareIntent.setPackage("com.instagram.android");//Instagram package

            try {
                startActivity(shareIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Please Install Instagram", Toast.LENGTH_LONG).show();
            }
        });

        more = findViewById(R.id.more);

        // Generic share through the system chooser. Any exception, including a path FileProvider
        // rejects, is caught and only printed.
        more.setOnClickListener(v -> {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("video/*");
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.dalrono.mojlyrical.provider", new File(videoUrl));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share Your Video!"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Parses videoUrl as a URI, starts playback and hides the overlay. It then sets up looping and
     * tap-to-toggle playback.
     */
    private void initVideo() {
        if (getIntent() != null) {
            try {
                videoView.setVideoURI(Uri.parse(videoUrl));
                rlPlaypause.setVisibility(View.GONE);
                videoView.requestFocus();
                videoView.start();
            } catch (Exception ae) {
                ae.printStackTrace();
            }
        }

        // Restarting on completion makes the video loop.
        videoView.setOnCompletionListener(mp -> videoView.start());

        // A touch while the video plays pauses it and shows the overlay with the play icon.
        // Otherwise playback resumes with the pause icon, and the overlay hides 2000 ms later.
        // Returning false leaves the touch event unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    rlPlaypause.setVisibility(View.VISIBLE);
                    playPause.setImageResource(R.drawable.ic_play_new);
                } else {
                    playPause.setImageResource(R.drawable.ic_pause_new);
                    videoView.start();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> rlPlaypause.setVisibility(View.GONE), 2000);
                }
                return false;
            }
        });
    }

    /**
     * Binds every view except more, which onCreate binds later.
     */
    private void initView() {
        back = findViewById(R.id.back);
        videoView = findViewById(R.id.vv);
        playPause = findViewById(R.id.play_pause);
        rlPlaypause = findViewById(R.id.playing_status);
        facebook = findViewById(R.id.facebook);
        insta = findViewById(R.id.insta);
        whatsapp = findViewById(R.id.whatsapp);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback while the screen is hidden; onResume restarts it.
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        rlPlaypause.setVisibility(View.GONE);
        // Also runs right after onCreate, so playback that initVideo already started is started
        // again here.
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // Hands the interstitial to MyUtils before the default back handling finishes this
        // activity.
        MyUtils.showInterstitialAds(context, googleAds);
        super.onBackPressed();
    }
}
