/*
 * Replacement for com.coolerfall download manager, which no registry here serves: a small working
 * download manager over OkHttp, with only the members this app calls.
 */
package com.coolerfall.download;

import okhttp3.OkHttpClient;

public final class OkHttpDownloader {
    final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }
}
