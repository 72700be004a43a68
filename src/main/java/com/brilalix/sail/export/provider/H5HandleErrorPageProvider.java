package com.brilalix.sail.export.provider;

import android.webkit.WebView;

import com.brilalix.sail.export.provider.entity.SailWebResourceRequest;
import com.brilalix.sail.export.provider.entity.SailWebViewHandleError;

/**
 * Lets the app take over a load error (return true) and hear the error page's events.
 */
public interface H5HandleErrorPageProvider {
    boolean onErrorReceive(WebView webView, SailWebResourceRequest request, SailWebViewHandleError error);

    void onEvent(WebView webView, String url);
}
