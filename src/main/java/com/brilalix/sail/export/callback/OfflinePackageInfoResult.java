package com.brilalix.sail.export.callback;

/**
 * Gets the outcome of an offline-package info update.
 */
public interface OfflinePackageInfoResult {
    void onResult(boolean isSuccess, String message);
}
