package com.brilalix.sail.export.provider;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Lets the app take a page's navigation (e.g. a download link) before the container does.
 */
public interface WebViewDownloadListener {
    boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);
}
