package com.brilalix.sail.uncompress;

public interface UncompressCallback {
    void onComplete(String path);

    void onError(String message);
}
