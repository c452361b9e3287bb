/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. Ad services are
 * not rebuilt: no network; loads answer later on the main thread with a blank placeholder ad.
 */
package com.google.android.gms.ads.nativead;

/** The blank placeholder ad: a headline that says it is an ad, no body, no media. */
public class NativeAd {

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return "Open";
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
