/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. Ad services are
 * not rebuilt: no network; loads answer later on the main thread with a blank placeholder ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: blank, sized by its AdSize once an ad request is made. */
public class AdView extends FrameLayout {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        post(() -> setMinimumHeight((int) (adSize.height * density)));
    }
}
