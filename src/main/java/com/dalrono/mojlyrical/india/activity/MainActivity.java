/*
 * Runs the home screen: a two-tab pager, a side drawer of links, a shortcut button and an exit
 * dialog, with ads set up from a server config. onCreate binds the views first. It then builds the
 * drawer toggle, requests the ad config, copies an asset to the cache and wires the pager and
 * drawer items. Last, it prebuilds the exit dialog, whose placeholder receives a native ad. Both
 * ad paths fetch the config list through APIClient and act only on its first record, and only when
 * that record's enabled flag reads 0. onBackPressed steps back through the drawer and the tabs
 * before it offers the exit dialog.
 */
package com.dalrono.mojlyrical.india.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.tabs.TabLayout;
import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.model.AdsModel;
import com.dalrono.mojlyrical.india.retrofit.APIClient;
import com.dalrono.mojlyrical.india.utils.MyUtils;
import com.dalrono.mojlyrical.india.utils.PermissionUtils;
import com.dalrono.mojlyrical.india.utils.SharedUtils;
import com.dalrono.mojlyrical.india.videostatus.fragment.MakerStatusFragment;
import com.dalrono.mojlyrical.india.videostatus.fragment.VideoStatusFragment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    public static final String TAG_SEARCH_TERM = "tag_search";
    DrawerLayout drawerLayout;
    /**
     * Set to this at the start of onCreate. The ad callbacks read it through
     * MainActivity.this.context, so it must be assigned before initializeAds runs.
     */
    Activity context;
    private TabLayout tabs;
    private ImageView saveWp;
    private ViewPager viewpager;
    private ImageView menu;
    private ActionBarDrawerToggle drawerToggle;
    private LinearLayout llMyVideoNav, llShareApp, llRateApp, llPrivacyPolicy;
    private AlertDialog.Builder builder;
    /**
     * Exit confirmation, built once by showExitDialog during onCreate. onBackPressed only shows it
     * when it exists and is not already showing.
     */
    Dialog dialog;
    /**
     * Newest loaded native ad. A replaced ad is destroyed in the load callback, and the last one
     * is destroyed in onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * Interstitial ready for display. It is null before loading finishes, after a failed load, and
     * once the ad has been shown.
     */
    private InterstitialAd googleAds;
    /**
     * First config record from the last successful initializeAds response. loadNativeAd keeps its
     * own local record instead of using this field.
     */
    private AdsModel model;

    /**
     * Requests the ad config asynchronously. When the first record's flag is 0, it loads an
     * interstitial for that record's interstitial unit id into googleAds. A network failure, an
     * unsuccessful response or an empty list leaves googleAds untouched.
     */
    public void initializeAds() {
        APIClient.getInterface().getAdsData("com.dalrono.mojlyrical").enqueue(new Callback<List<AdsModel>>() {
            @SuppressLint("VisibleForTests")
            @Override
            public void onResponse(@NonNull Call<List<AdsModel>> call, @NonNull Response<List<AdsModel>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    List<AdsModel> adsModel = response.body();
                    model = adsModel.get(0);
                    // Only flag value 0 loads the ad; any other value just logs.
                    if (adsModel.get(0).getIs_ad_enabled() == 0) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(MainActivity.this.context, model.getAdmob_inter(), adRequest, new InterstitialAdLoadCallback() {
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
                                        // An interstitial object can be displayed only once, so
                                        // the field is cleared as soon as the ad appears.
                                        googleAds = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                // After a failed load the field is null, so later show calls
                                // receive no ad.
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
     * Copies the named asset into the app cache directory under the same name, overwriting any
     * existing file. It reads 1024-byte chunks until read returns -1. Any exception, such as a
     * missing asset, is caught and the copy just stops.
     */
    private void copyFile(String filename) {
        try {
            InputStream inputStream = this.getAssets().open(filename);
            String destpath = String.valueOf(this.getCacheDir());
            FileOutputStream fileOutputStream = new FileOutputStream(destpath + "/" + filename);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, read);
            }
            inputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Fetches the ad config again. When the first record enables ads, it loads a native ad whose
     * video starts unmuted. On arrival the ad is inflated into the ad_creation layout, filled in
     * by MyUtils and made the only child of frameLayout.
     */
    public void loadNativeAd(FrameLayout frameLayout) {
        APIClient.getInterface().getAdsData("com.dalrono.mojlyrical").enqueue(new Callback<List<AdsModel>>() {
            @SuppressLint("VisibleForTests")
            @Override
            public void onResponse(@NonNull Call<List<AdsModel>> call, @NonNull Response<List<AdsModel>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    List<AdsModel> adsModel = response.body();
                    AdsModel model = adsModel.get(0);
                    if (model.getIs_ad_enabled() == 0) {
                        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this.context, model.getAdmob_native());
                        builder.forNativeAd(nativeAd -> {
                            // Destroys the previous native ad before the field is overwritten, so
                            // only the newest one is held.
                            if (MainActivity.this.nativeAd != null)
                                MainActivity.this.nativeAd.destroy();

                            MainActivity.this.nativeAd = nativeAd;
                            RelativeLayout adsView = (RelativeLayout) MainActivity.this.context.getLayoutInflater().inflate(R.layout.ad_creation, null);
                            NativeAdView nativeAdView = adsView.findViewById(R.id.unified);
                            MyUtils.populateUnifiedNativeAdView(MainActivity.this.nativeAd, nativeAdView);
                            // Clears the placeholder, so a repeated load replaces the ad view
                            // rather than stacking a second one.
                            frameLayout.removeAllViews();
                            frameLayout.addView(adsView);
                        })
                                .withNativeAdOptions(new NativeAdOptions.Builder()
                                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build())
                                        .build())
                                .build().loadAd(new AdRequest.Builder().build());
                    } else {
                        Log.i("Ads", "Ads not enabled");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<AdsModel>> call, @NonNull Throwable th) {

            }
        });

    }

    /**
     * Order matters here. Views are bound before setupDrawerToggle reads drawerLayout and before
     * initViews uses the pager and tabs. context is set before initializeAds, so its callbacks
     * have an Activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        initializeAds();
        initView();
        SharedUtils.init(this);
        drawerToggle = setupDrawerToggle();
        menu.setOnClickListener(view -> {
            drawerLayout.openDrawer(GravityCompat.START);
        });
        initializeAds();
        saveWp.setOnClickListener(view -> {
            MyUtils.showInterstitialAds(context, googleAds);
            startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
        });
        // On Android 11 (API 30) and above the shortcut button is hidden, though its click
        // listener stays set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveWp.setVisibility(View.GONE);
        }
        new PermissionUtils(context);
        PermissionUtils.checkPermissionsGranted();
        // Builds a VM policy with no detections enabled and installs it, replacing whatever VM
        // policy was active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Copies blankimage.jpg into the cache directory on every creation of this activity (see
        // copyFile).
        copyFile("blankimage.jpg");
        initViews();
        llMyVideoNav.setOnClickListener(view -> {
            startActivity(new Intent(context, AlbumActivity.class));
            drawerLayout.closeDrawer(GravityCompat.START);
        });
        llRateApp.setOnClickListener(view -> {
            MyUtils.rateApp(context);
            drawerLayout.closeDrawer(GravityCompat.START);
        });
        llShareApp.setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // The share text is the share string with the package name appended directly; no
            // separator is added here.
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
            startActivity(Intent.createChooser(i, "Share App..."));
            drawerLayout.closeDrawer(GravityCompat.START);
        });
        llPrivacyPolicy.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("https://app-policy.example/policy.php"), "text/plain"));
            drawerLayout.closeDrawer(GravityCompat.START);
        });
        // Builds the exit dialog now, so its native ad starts loading before the user first
        // presses back.
        showExitDialog();
    }

    /**
     * Inflates the exit layout into the dialog field. Yes dismisses the dialog and finishes the
     * activity, and No only dismisses it. The layout's placeholder is filled by loadNativeAd.
     */
    public void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_screen, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog = builder.create();
        CardView btnYes = view.findViewById(R.id.btn_yes);
        CardView btnNo = view.findViewById(R.id.btn_no);
        FrameLayout layout = view.findViewById(R.id.fl_adplaceholder);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog window from outliving the activity.
                dialog.dismiss();
                finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        loadNativeAd(layout);
    }

    /**
     * Needs drawerLayout already bound by initView. The result is kept in drawerToggle for the
     * lifecycle callbacks below.
     */
    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the toggle's indicator with the drawer's open or closed state once the activity
        // has restored its state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration so the toggle can reload its resources.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    private void initViews() {
        setupViewPager(viewpager);
        tabs.setupWithViewPager(viewpager);
    }

    /**
     * Reuses WhatsappActivity's adapter: page 0 is the status maker, page 1 the video statuses,
     * and the tab titles come from the strings passed here. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * lets only the visible page reach RESUMED. With only two pages, an offscreen limit of 1 keeps
     * the other page's view alive.
     */
    private void setupViewPager(ViewPager viewPager) {
        WhatsappActivity.ViewPagerAdapter adapter = new WhatsappActivity.ViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new MakerStatusFragment(), getString(R.string.fragment_status_maker));
        adapter.addFragment(new VideoStatusFragment(), getString(R.string.fragment_video_status));
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Back is handled in two stages. If the drawer is open or page 1 is selected, the drawer
     * closes and page 0 is shown; otherwise the exit dialog is shown if it isn't already up. For
     * example, on page 1 with the drawer shut, the first press switches to page 0 and the second
     * opens the dialog. super is never called, so leaving goes through the dialog's Yes button.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || tabs.getSelectedTabPosition() == 1) {
            drawerLayout.closeDrawer(GravityCompat.START);
            viewpager.setCurrentItem(0);
        } else {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last native ad; earlier ones were destroyed when they were replaced.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }


    /**
     * Binds the views that onCreate's listeners and setup use, so it must run before any of them
     * are touched.
     */
    private void initView() {
        drawerLayout = findViewById(R.id.drawerLayoutHome);
        saveWp = findViewById(R.id.save_wp);
        tabs = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.viewpager);
        menu = findViewById(R.id.menu);
        llMyVideoNav = findViewById(R.id.ll_my_video_nav);
        llShareApp = findViewById(R.id.ll_share_app);
        llRateApp = findViewById(R.id.ll_rate_app);
        llPrivacyPolicy = findViewById(R.id.ll_privacy_policy);
    }
}
