/*
 * Receives final and per-request results through onResult, and lists of changed task records
 * through onProgress.
 */
package com.brilalix.sail.feature.jsapi.upload;

import java.util.List;

public interface UploadCallback {
    void onResult(String str, int i, String str2);

    void onProgress(List list);
}
