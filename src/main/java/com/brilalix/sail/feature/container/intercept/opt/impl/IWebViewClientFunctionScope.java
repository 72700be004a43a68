/*
 * Declares one hook for each WebView callback the chain forwards. Every default declines the
 * event, so a scope overrides only the hooks it needs and delegates to the default to pass. Null
 * is the decline for all hooks except the URL override.
 */
package com.brilalix.sail.feature.container.intercept.opt.impl;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;

public interface IWebViewClientFunctionScope {

    /**
     * Returning null means not handled, so the chain moves on to the next scope.
     */
    default ScopeResult<Void> doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        return null;
    }

    default ScopeResult<Void> onPageFinished(WebView webView, String s) {
        return null;
    }

    default ScopeResult<Void> onPageStarted(WebView webView, String s, Bitmap bitmap) {
        return null;
    }

    default ScopeResult<Void> onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        return null;
    }

    default ScopeResult<Void> onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        return null;
    }

    default ScopeResult<Void> onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        return null;
    }

    default ScopeResult<WebResourceResponse> shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return null;
    }

    /**
     * Declines with false instead of null because the chain reads data from this result. Overrides
     * must also return a non-null result; false or null data passes to the next scope.
     */
    default ScopeResult<Boolean> shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return new ScopeResult<>(false);
    }
}
