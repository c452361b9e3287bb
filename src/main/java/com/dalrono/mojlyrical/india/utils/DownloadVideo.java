/*
 * The constructor does all the work. It derives the target path from the URL, shows a progress
 * dialog, queues one request on a new download manager, and wires the dialog's cancel view to that
 * request. The callback updates the bar. On success it closes the dialog and routes the file by
 * type and isShare; on failure it closes the dialog and shows a toast.
 */
package com.dalrono.mojlyrical.india.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.dalrono.mojlyrical.india.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Downloads a video with a progress dialog. type 0 saves it to DownloadedVideo, 1 saves it there
 * and shares it with any app, 2 saves it to WhatsappStatus and shares it to WhatsApp.
 */
public class DownloadVideo {
    private final Activity context;
    private final Dialog dialog;
    private final ProgressBar progressBar;

    public DownloadVideo(Activity context, String url, int isShare, int type, int videoId) {
        this.context = context;
        // Only type 2 picks WhatsappStatus. Types 0 and 1, and any other value, use
        // DownloadedVideo.
        String folder = type == 2 ? "WhatsappStatus" : "DownloadedVideo";
        // guessFileName derives the file name from the URL, so the same URL always targets the
        // same path.
        String path = MyUtils.getStoreVideoExternalStorage(context, folder) + "/" + URLUtil.guessFileName(url, "", "video/*");

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_download_file);
        // Because the dialog is not cancelable, back does not close it. Only the cancel view or a
        // finished download does.
        dialog.setCancelable(false);
        progressBar = dialog.findViewById(R.id.progress_download_video);
        dialog.show();

        // Each download gets its own manager and OkHttp client. The pool of 3 threads here serves
        // only this one request.
        DownloadManager downloadManager = new DownloadManager.Builder().context(context)
                .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                .threadPoolSize(3)
                .build();
        // Retries are set to 5, 2 seconds apart, before onFailure. Progress is reported once per
        // second.
        int downloadId = downloadManager.add(new DownloadRequest.Builder()
                .url(url)
                .retryTime(5)
                .retryInterval(2, TimeUnit.SECONDS)
                .progressInterval(1, TimeUnit.SECONDS)
                .priority(Priority.HIGH)
                .destinationFilePath(path)
                .downloadCallback(new DownloadCallback() {
                    @Override
                    public void onProgress(int id, long bytesWritten, long totalBytes) {
                        // A server that sends no length gives totalBytes of 0 or less, and the bar
                        // then stays where it was. The product is long arithmetic, so large files
                        // do not overflow. For example, 3,000,000 of 12,000,000 bytes gives 25.
                        if (totalBytes > 0) {
                            progressBar.setProgress((int) (bytesWritten * 100 / totalBytes));
                        }
                    }

                    @Override
                    public void onSuccess(int id, String filePath) {
                        dialog.dismiss();
                        // type 2 takes precedence: the file goes to WhatsApp whatever isShare
                        // holds. Otherwise isShare 1 opens the chooser, and any other value only
                        // shows a toast.
                        if (type == 2) {
                            MyUtils.shareImageVideoOnWhatsapp(context, filePath, true);
                        } else if (isShare == 1) {
                            shareWithAnyApp(filePath);
                        } else {
                            MyUtils.setToast(context, "Video saved");
                        }
                    }

                    @Override
                    public void onFailure(int id, int statusCode, String errMsg) {
                        dialog.dismiss();
                        MyUtils.setToast(context, "Download failed");
                    }
                })
                .build());

        // Cancelling drops the request by its id. This view is the only way out of the dialog
        // before the download ends.
        dialog.findViewById(R.id.ll_cancel_download).setOnClickListener(v -> {
            downloadManager.cancel(downloadId);
            dialog.dismiss();
        });
    }

    private void shareWithAnyApp(String filePath) {
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // folder; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.dalrono.mojlyrical.provider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI, even though it lacks access
        // to the file itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share Video..."));
    }
}
