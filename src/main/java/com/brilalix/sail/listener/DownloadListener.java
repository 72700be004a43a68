package com.brilalix.sail.listener;

import com.brilalix.sail.base.network.response.Response;

/**
 * Hears a download: its size, its progress, and the answer (the file) or the failure.
 */
public interface DownloadListener {
    void onStart(long totalLength);

    void onProgress(long totalLength, long currentLength);

    void onSucceed(Response response);

    void onFailed(Response response);
}
