/*
 * Opens one media cache for the whole process, in the app cache folder, when the application
 * starts, so that the players in other screens can share it.
 */
package com.dalrono.mojlyrical.india;

import android.app.Application;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class MyApplication extends Application {

    // One cache for the whole process: ExoPlayer allows a single SimpleCache per folder.
    public static SimpleCache simpleCache;

    @Override
    public void onCreate() {
        super.onCreate();
        if (simpleCache == null) {
            // The cap is 100 * 1024 * 1024 = 104,857,600 bytes. Past that size, the content used
            // least recently is evicted first.
            simpleCache = new SimpleCache(new File(getCacheDir(), "media"),
                    new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024), new ExoDatabaseProvider(this));
        }
    }
}
