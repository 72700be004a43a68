package com.brilalix.sail.handler;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;
import com.brilalix.sail.function.Producer;

/**
 * What BaseWebViewClient hands each WebViewClient callback to.
 */
public interface InterceptHandler {
    WebResourceResponse interceptRequest(WebView view, WebResourceRequest request, Producer<WebResourceResponse> originIntercept);

    ScopeResult resolveScope(WebView view, WebResourceRequest request, Producer<ScopeResult> originOverrideInvoker);

    void handleSslError(WebView view, SslErrorHandler handler, SslError error, Producer<Void> originSslErrorHandler);

    void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
}
