package com.brilalix.sail.download;

import com.brilalix.sail.http.HttpCall;

/**
 * Callbacks for one download: progress as downloaded of total, the issued call, and the final
 * result.
 */
public interface DownloadListener {
    void onProgress(long downloaded, long total);

    void onRequestTask(HttpCall call);

    void onResult(int code, String message);
}
