/*
 * Replacement for com.coolerfall download manager, which no registry here serves: a small working
 * download manager over OkHttp, with only the members this app calls.
 */
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Runs each request on its pool (higher priority first), retrying and reporting as it asks. */
public final class DownloadManager {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    private DownloadManager(Builder builder) {
        client = builder.downloader != null ? builder.downloader.client : new OkHttpClient();
        executor = new ThreadPoolExecutor(builder.threadPoolSize, builder.threadPoolSize, 0, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<>(), runnable -> {
                    Thread thread = new Thread(runnable, "download");
                    thread.setDaemon(true);
                    return thread;
                });
    }

    public int add(DownloadRequest request) {
        Task task = new Task(IDS.incrementAndGet(), request);
        tasks.put(task.id, task);
        executor.execute(task);
        return task.id;
    }

    public void cancel(int downloadId) {
        Task task = tasks.remove(downloadId);
        if (task != null) {
            task.cancel();
        }
    }

    private static final class HttpException extends IOException {
        final int code;

        HttpException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final class Task implements Runnable, Comparable<Task> {
        final int id;
        final DownloadRequest request;
        volatile boolean canceled;
        volatile Call call;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        void cancel() {
            canceled = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }

        @Override
        public int compareTo(Task other) {
            return other.request.priority.compareTo(request.priority);
        }

        @Override
        public void run() {
            DownloadCallback callback = request.callback;
            for (int attempt = 0; !canceled; attempt++) {
                try {
                    download();
                    if (!canceled) {
                        tasks.remove(id);
                        mainHandler.post(() -> callback.onSuccess(id, request.destinationFilePath));
                        return;
                    }
                } catch (IOException e) {
                    if (canceled) {
                        break;
                    }
                    if (attempt < request.retryTime) {
                        mainHandler.post(() -> callback.onRetry(id));
                        try {
                            Thread.sleep(request.retryIntervalMillis);
                        } catch (InterruptedException interrupted) {
                            break;
                        }
                        continue;
                    }
                    tasks.remove(id);
                    new File(request.destinationFilePath).delete();
                    int code = e instanceof HttpException ? ((HttpException) e).code : 0;
                    mainHandler.post(() -> callback.onFailure(id, code, String.valueOf(e.getMessage())));
                    return;
                }
            }
            new File(request.destinationFilePath).delete();
        }

        private void download() throws IOException {
            call = client.newCall(new Request.Builder().url(request.url).build());
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new HttpException(response.code(), "HTTP " + response.code());
                }
                long total = body.contentLength();
                mainHandler.post(() -> request.callback.onStart(id, total));
                File destination = new File(request.destinationFilePath);
                File parent = destination.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                long written = 0;
                long lastReport = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(destination)) {
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        if (canceled) {
                            throw new IOException("Canceled");
                        }
                        out.write(buffer, 0, read);
                        written += read;
                        long now = System.nanoTime() / 1000000;
                        if (lastReport < 0 || now - lastReport >= request.progressIntervalMillis) {
                            lastReport = now;
                            long bytes = written;
                            mainHandler.post(() -> request.callback.onProgress(id, bytes, total));
                        }
                    }
                }
            }
        }
    }

    public static class Builder {
        private OkHttpDownloader downloader;
        private int threadPoolSize = 3;

        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
