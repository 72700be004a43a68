/*
 * Routes Android's WebViewClient callbacks through an ordered list of function scopes. The Builder
 * collects scopes in the order they are added and wraps them in a WebViewClientFunChain, which
 * becomes the only delegate. The five notification callbacks first run the platform default and
 * then let the chain visit the scopes. The three decision callbacks (request interception, URL
 * override and SSL errors) pass the chain a lambda that runs the platform default. The chain calls
 * that lambda only when no scope claims the event.
 */
package com.brilalix.sail.feature.container.intercept.opt;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilalix.sail.handler.InterceptHandler;
import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;
import com.brilalix.sail.feature.container.intercept.opt.impl.IWebViewClientFunctionScope;

import java.util.ArrayList;
import java.util.List;

public class BaseWebViewClient extends WebViewClient {

    /**
     * Scopes are asked in the order they are added, so an earlier scope wins in callbacks where
     * the chain stops at the first claim.
     */
    public static class Builder {

        List<IWebViewClientFunctionScope> functionScopes = new ArrayList<>();

        public BaseWebViewClient.Builder addFunctionScope(IWebViewClientFunctionScope functionScope) {
            functionScopes.add(functionScope);
            return this;
        }

        public BaseWebViewClient build() {
            // The builder's own list is stored by the chain as is, so scopes added to this builder
            // after build() also take part in that client's chain.
            WebViewClientFunChain chain = new WebViewClientFunChain(functionScopes);
            return new BaseWebViewClient(chain);
        }
    }

    private final InterceptHandler delegate;

    /**
     * Private, so instances come only from Builder.build().
     */
    private BaseWebViewClient(InterceptHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        delegate.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super.onReceivedSslError, which cancels the load by default, runs only if every scope
        // returns null for this error.
        delegate.handleSslError(view, handler, error, () -> {
            super.onReceivedSslError(view, handler, error);
            return null;
        });
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // If a scope claims the request, its response is returned as is, even a null one.
        // Otherwise the platform default runs, which returns null and lets WebView load the
        // resource itself.
        return delegate.interceptRequest(view, request, () -> super.shouldInterceptRequest(view, request));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The chain returns either the first scope result whose data is true or a ScopeResult
        // wrapping the platform default. Its data is unboxed to the boolean WebView expects, where
        // true means WebView does not load the URL itself.
        return (Boolean) delegate.resolveScope(view, request, () -> new ScopeResult<>(super.shouldOverrideUrlLoading(view, request)))
                .data;
    }
}
