/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. Ad services are
 * not rebuilt: no network; loads answer later on the main thread with a blank placeholder ad.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
