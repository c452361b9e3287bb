/*
 * Replacement for com.coolerfall download manager, which no registry here serves: a small working
 * download manager over OkHttp, with only the members this app calls.
 */
package com.coolerfall.download;

/** Download events, all delivered on the main thread. */
public abstract class DownloadCallback {
    public void onStart(int downloadId, long totalBytes) {
    }

    public void onRetry(int downloadId) {
    }

    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    public void onSuccess(int downloadId, String filePath) {
    }

    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
