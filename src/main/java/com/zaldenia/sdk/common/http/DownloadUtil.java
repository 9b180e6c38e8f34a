/*
 * Fetches a URL with OkHttp and streams the body into a file under the external storage root. It
 * reports percent progress, then success or failure, from OkHttp's worker thread. One shared
 * instance keeps only the latest Call, so clear() cancels just the most recent download. Progress
 * is reported only when the server states a length.
 */
package com.zaldenia.sdk.common.http;

import android.net.Uri;
import android.text.TextUtils;

import com.zaldenia.sdk.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a dir on external storage, with progress; the listener is called on a
 * background thread.
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    /**
     * NO_PROXY makes these requests bypass any system proxy.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
    /**
     * Overwritten by each download, so downloads started earlier can no longer be cancelled
     * through clear().
     */
    private Call call;

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param saveDir dir under the external storage root; the file keeps the URL's name
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request;
        try {
            // A malformed URL throws IllegalArgumentException here, so this failure is reported on
            // the calling thread rather than a background one.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            listener.onDownloadFailed();
            return;
        }
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // Any non-2xx status counts as failure. Closing the response releases its
                // connection.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                File dir = new File(FileUtil.getSDCardBaseDir(), saveDir);
                String name = Uri.parse(url).getLastPathSegment();
                File file = new File(dir, TextUtils.isEmpty(name) ? "download.apk" : name);
                // -1 when the server sends no length, which switches off the progress reports
                // below.
                long total = body.contentLength();
                long sum = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = body.byteStream()) {
                    // The mkdirs result is ignored; if the dir cannot be made, opening the
                    // FileOutputStream throws and the download ends as a failure.
                    dir.mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // For example, 4096 of 16384 bytes gives 4096*100/16384 = 25.
                                // Multiplying in long before dividing keeps precision and avoids
                                // int overflow on large files.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                } catch (IOException e) {
                    // Cancelling the call usually ends here through an IOException while reading;
                    // the partly written file is left in place.
                    listener.onDownloadFailed();
                    return;
                }
                // Reached only after both streams are closed, so the file is complete on disk.
                listener.onDownloadSuccess(file);
            }
        });
    }

    /**
     * Stops a running download.
     */
    public void clear() {
        if (call != null) {
            call.cancel();
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
