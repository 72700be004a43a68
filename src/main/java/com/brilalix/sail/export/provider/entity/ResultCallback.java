package com.brilalix.sail.export.provider.entity;

/**
 * Gets a request's answer text (null or empty when it failed).
 */
public interface ResultCallback {
    void onResult(String result);
}
