package com.brilalix.sail.webview;

import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Takes in each container web view: gives it the container's web settings and keeps it (weakly)
 * among the live web views.
 */
public class WebViewRegistry {
    private static final WebViewRegistry INSTANCE = new WebViewRegistry();
    private final Map<WebView, Boolean> webViews = new WeakHashMap<>();

    public static WebViewRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WebView webView) {
        WebViewInitializer.getInstance().init(webView);
        webViews.put(webView, Boolean.TRUE);
    }
}
