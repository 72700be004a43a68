package com.brilalix.sail.export.provider;

/**
 * Receives the performance records a page uploads in a batch.
 */
public interface BatchUploadPerformanceProvider {
    void uploadH5Performance(String data);
}
