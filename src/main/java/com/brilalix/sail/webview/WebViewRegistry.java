package com.brilalix.sail.webview;

import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Knows the container's live web views.
 */
public class WebViewRegistry {
    private static final WebViewRegistry INSTANCE = new WebViewRegistry();
    private final Map<WebView, Boolean> webViews = new WeakHashMap<>();

    public static WebViewRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WebView webView) {
        webViews.put(webView, Boolean.TRUE);
    }

}
