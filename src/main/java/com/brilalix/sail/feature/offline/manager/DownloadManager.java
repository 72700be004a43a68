/*
 * Wraps a single HttpClient DOWNLOAD request per call and turns its listener events into a
 * two-method DownloadCallback. Progress is logged as a fraction, and the finish logs the elapsed
 * time. The callback gets the saved file's absolute path on success, or the response's exception
 * on failure.
 */
package com.brilalix.sail.feature.offline.manager;

import com.brilalix.sail.base.network.HttpClient;
import com.brilalix.sail.base.network.request.Method;
import com.brilalix.sail.base.network.request.Request;
import com.brilalix.sail.base.network.response.Response;
import com.brilalix.sail.listener.DownloadListener;
import com.brilalix.sail.util.Logger2;

import strings.StringDecoder;

public class DownloadManager {

    /**
     * Lazily created through double-checked locking in getInstance; the class holds no other
     * state, so every call shares one instance.
     */
    private static DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
    }

    public interface DownloadCallback {
        void onSuccess(String targetUrl, String path);
        void onFailure(String targetUrl, Exception e);
    }

    /**
     * Returns at once; the outcome arrives through downloadCallback, and each result passes the
     * original url back so one callback can serve several downloads.
     */
    public void download(String url, DownloadCallback downloadCallback) {
        Request request = new Request.Builder()
                .withUrl(url)
                .withMethod(Method.DOWNLOAD)
                .build();
        // Captured before execute, so the logged time covers the whole request, including the wait
        // before it starts.
        long start = System.currentTimeMillis();
        HttpClient.getInstance().execute(request, new DownloadListener() {
            @Override
            public void onStart(long totalLength) {

            }

            @Override
            public void onProgress(long totalLength, long currentLength) {
                // Multiplying by 1.0 makes the division floating point, so 500 of 2000 bytes logs
                // 0.25 instead of 0, and a zero totalLength logs NaN or Infinity instead of
                // throwing.
                Logger2.logInfo(StringDecoder.decode(1560), url + StringDecoder.decode(1559) + (currentLength * 1.0) / totalLength);
            }

            @Override
            public void onSucceed(Response response) {
                Logger2.logInfo(StringDecoder.decode(1562), StringDecoder.decode(1561) + (System.currentTimeMillis() - start));
                // A completed request can still report failure, so this branch routes it to
                // onFailure the same way as onFailed.
                if (response.isSuccess()) {
                    downloadCallback.onSuccess(url, response.getFile().getAbsolutePath());
                } else {
                    Logger2.logInfo(StringDecoder.decode(1564), StringDecoder.decode(1563)+response);
                    downloadCallback.onFailure(url, response.getException());
                }
            }

            @Override
            public void onFailed(Response response) {
                Logger2.logInfo(StringDecoder.decode(1558), StringDecoder.decode(1557)+ response);
                downloadCallback.onFailure(url, response.getException());
            }
        });
    }
}
