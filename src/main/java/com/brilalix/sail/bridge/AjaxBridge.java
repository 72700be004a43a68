package com.brilalix.sail.bridge;

import android.webkit.JavascriptInterface;

import java.util.Map;

/**
 * JS interface through which the injected page script hands over a request's body (which the
 * WebView does not expose to request interception), keyed by the request URL.
 */
public class AjaxBridge {
    private final Map<String, PendingRequest> requestCache;

    public AjaxBridge(Map requestCache) {
        this.requestCache = requestCache;
    }

    @JavascriptInterface
    public void send(String url, String data, boolean submit) {
        if (url != null) {
            requestCache.put(url, new PendingRequest(data, submit));
        }
    }
}
