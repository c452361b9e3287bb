/*
 * Static helpers shared by the screens. They cover connectivity and device id lookups, app storage
 * folders, text and count formatting, toasts, AdMob banner, interstitial and native ads, store and
 * WhatsApp intents, and an installer check. The two spacing fields are mutable statics that the
 * lists read when they insert ad slots, so changing them affects every list built afterwards.
 */
package com.dalrono.mojlyrical.india.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.model.AdsModel;
import com.dalrono.mojlyrical.india.videostatus.model.VideoStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MyUtils {

    /** Ad slot spacing of the lists (a slot where i % showNativeAdAfterItems == showNativeAdAfterInitialItem). */
    public static int showNativeAdAfterInitialItem = 2;
    /**
     * With 5 and 2, slots fall at indices 2, 7, 12 and so on. The initial value must stay below
     * showNativeAdAfterItems, or the remainder can never equal it and no slot appears.
     */
    public static int showNativeAdAfterItems = 5;

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A folder under the app's external files folder, made when missing. */
    public static String getStoreVideoExternalStorage(Context context, String folder) {
        // getExternalFilesDir(null) is app-specific storage that needs no storage permission and
        // is removed with the app. If it returns null, the File resolves folder as a relative
        // path.
        File dir = new File(context.getExternalFilesDir(null), folder);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Upper-cases the first letter of each word. */
    public static String capitalize(String text) {
        // text must not be null, since the StringBuilder is built from it.
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            // A character starts a word at index 0 or after any whitespace. For example, "happy
            // new year" becomes "Happy  New Year", and the other letters keep their case.
            if (i == 0 || Character.isWhitespace(builder.charAt(i - 1))) {
                builder.setCharAt(i, Character.toUpperCase(builder.charAt(i)));
            }
        }
        return builder.toString();
    }

    /** A count as shown under a status: 950, 1.2K, 3.4M. */
    public static String format(int count) {
        String[] units = {"", "K", "M", "B"};
        double value = count;
        int unit = 0;
        // Divides by 1000 until the value is below 1000 or the unit reaches B. For example, 1234
        // becomes 1.234 and prints "1.2K", 950 prints "950", and Math.abs lets -1500 print
        // "-1.5K".
        while (Math.abs(value) >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // The "0.#" pattern rounds half-even to one decimal and drops a trailing zero, so 2.0
        // prints as "2".
        return new DecimalFormat("0.#").format(value) + units[unit];
    }

    public static void addDataMethod(Response<List<VideoStatus>> response, ArrayList<VideoStatus> list) {
        // body() is null when the response was not successful, and addAll would then throw, so
        // callers must pass a successful response.
        list.addAll(response.body());
    }

    public static void setToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showInterstitialAds(Activity activity, InterstitialAd interstitialAd) {
        // A null ad, such as one that has not loaded yet, is skipped silently.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    /** Puts a banner into the screen's banner container, if the screen has one. */
    public static void showBannerAds(Activity activity, AdsModel model) {
        // A screen without a banner_container gets no ad and no error.
        FrameLayout container = activity.findViewById(R.id.banner_container);
        if (container != null) {
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(model.getAdmob_banner());
            // Clearing first keeps a single banner when this runs again for the same screen.
            container.removeAllViews();
            container.addView(adView);
            // The size and unit id must be set before loadAd. The unit id comes from the AdsModel
            // passed in.
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // The asset views are registered before setNativeAd, which is called last, so the SDK
        // knows which views belong to the ad.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        setAdText(adView.getBodyView(), nativeAd.getBody());
        setAdText(adView.getCallToActionView(), nativeAd.getCallToAction());
        adView.setNativeAd(nativeAd);
    }

    private static void setAdText(View view, String text) {
        // Hides the view when the ad lacks that asset, so no empty field shows.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        ((TextView) view).setText(text);
    }

    public static void rateApp(Activity activity) {
        try {
            // Tries the store app's market scheme first. If no app handles it,
            // ActivityNotFoundException sends the user to the store's web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static void shareImageVideoOnWhatsapp(Activity activity, String path, boolean isVideo) {
        // The authority must match the manifest's FileProvider, as in DownloadVideo.
        Uri uri = FileProvider.getUriForFile(activity, "com.dalrono.mojlyrical.provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isVideo ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setPackage limits the intent to WhatsApp, so no chooser appears. When WhatsApp is not
        // installed, startActivity throws and the toast reports it.
        intent.setPackage("com.whatsapp");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            setToast(activity, "WhatsApp is not installed");
        }
    }

    /** True only when the Play Store installed this app. */
    public static boolean verifyInstallerId(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // getInstallerPackageName returns null for sideloaded installs. Calling equals on the
        // constant handles that null and returns false.
        return "com.android.vending".equals(installer);
    }
}
