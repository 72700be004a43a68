package com.brilalix.sail.callback;

/**
 * Receives the path of a saved file, or the failure to save it.
 */
public interface DownloadCallback {
    void onSuccess(String filePath);

    void onFailure();
}
