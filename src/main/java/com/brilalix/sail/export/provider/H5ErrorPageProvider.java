package com.brilalix.sail.export.provider;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * The app's hooks on the container's error page: it may render its own page, and hears clicks
 * and offline version errors.
 */
public interface H5ErrorPageProvider {
    boolean enableSelfErrorPage(WebResourceRequest request, WebResourceError error);

    void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);

    void onClick(String url);

    void onOfflineModuleVersionError(WebView webView, String groupId, String moduleId);
}
