package com.brilalix.sail.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Gives a plain web view (such as the error page's) the settings the container's pages need.
 */
public class WebViewInitializer {
    private static final WebViewInitializer INSTANCE = new WebViewInitializer();

    public static WebViewInitializer getInstance() {
        return INSTANCE;
    }

    public void init(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }
}
