/*
 * Passes each navigation URL to ExternalUrlHandler and claims those it accepts, so the WebView
 * does not load them itself. Other URLs return false and go to the next scope.
 */
package com.brilalix.sail.feature.container.intercept.opt.impl;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.brilalix.sail.webview.ExternalUrlHandler;
import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;

public class CommonH5LinkFunctionScope implements IWebViewClientFunctionScope {

    @Override
    public ScopeResult<Boolean> shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // With no request there is no URL to check, so the default false result passes the
        // decision on.
        if (request == null) {
            return IWebViewClientFunctionScope.super.shouldOverrideUrlLoading(webView, request);
        }
        // handleUrl is called for every non-null request. A true result both ends the chain and
        // makes shouldOverrideUrlLoading return true.
        boolean external = ExternalUrlHandler.handleUrl(webView.getContext(), request.getUrl().toString());
        if (external) {
            return new ScopeResult<>(true);
        }
        return IWebViewClientFunctionScope.super.shouldOverrideUrlLoading(webView, request);
    }


}
