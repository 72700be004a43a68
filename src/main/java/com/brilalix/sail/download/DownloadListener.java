/*
 * Receives download progress counts, the OkHttp Call for the request, and a result code with
 * message.
 */
package com.brilalix.sail.download;

import okhttp3.Call;

public interface DownloadListener {
    void onProgress(long downloaded, long total);

    void onRequestTask(Call call);

    void onResult(int code, String message);
}
