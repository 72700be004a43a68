package com.brilalix.sail.export.provider.openpage;

public interface OpenNativePageResult {
    void onResult(boolean isSuccess, String message);
}
