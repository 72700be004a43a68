package com.brilalix.sail.export.provider.entity;

import android.webkit.WebResourceRequest;

/**
 * A failed request, with the offline page it belongs to (null for an online page).
 */
public class SailWebResourceRequest {
    private final WebResourceRequest request;
    private final SailOfflineInfo offlineInfo;

    public SailWebResourceRequest(WebResourceRequest request, SailOfflineInfo offlineInfo) {
        this.request = request;
        this.offlineInfo = offlineInfo;
    }

    public WebResourceRequest getRequest() {
        return request;
    }

    public SailOfflineInfo getOfflineInfo() {
        return offlineInfo;
    }
}
