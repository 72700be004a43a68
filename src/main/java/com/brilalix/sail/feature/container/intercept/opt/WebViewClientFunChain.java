/*
 * Implements InterceptHandler by walking the same list of scopes, in order, for every WebView
 * callback. A scope claims an event by returning a non-null ScopeResult, or, for URL overrides,
 * one whose data is true. The walk then stops and later scopes never see the event. Three
 * callbacks carry a Producer, which runs the platform default when no scope claims the event. The
 * notification callbacks have no such fallback and just end. The list is raw-typed and each
 * element is cast when it is reached, so a non-scope element fails with ClassCastException at that
 * point.
 */
package com.brilalix.sail.feature.container.intercept.opt;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brilalix.sail.function.Producer;
import com.brilalix.sail.handler.InterceptHandler;
import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;
import com.brilalix.sail.feature.container.intercept.opt.impl.IWebViewClientFunctionScope;

import java.util.List;

public class WebViewClientFunChain implements InterceptHandler {

    /**
     * Element order is the order in which scopes are asked. This is the builder's list itself,
     * handed over in BaseWebViewClient.Builder.build().
     */
    private final List scopes ;
    public WebViewClientFunChain(List scopes) {
        this.scopes = scopes;
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request, Producer<WebResourceResponse> originIntercept) {


        // Example: with scopes [A, B], if A returns null and B returns ScopeResult(r), then r is
        // returned and originIntercept never runs. A ScopeResult holding null also ends the walk
        // and returns null.
        for (Object o : scopes) {
            IWebViewClientFunctionScope functionScope = (IWebViewClientFunctionScope) o;
            ScopeResult<WebResourceResponse> scopeResult = functionScope.shouldInterceptRequest(view, request);
            if (scopeResult != null) {
                return scopeResult.data;
            }
        }
        return originIntercept.invoke();
    }

    @Override
    public ScopeResult resolveScope(WebView view, WebResourceRequest request, Producer<ScopeResult> originOverrideInvoker) {
        // Here a null object does not mark a decline the way it does in the other callbacks; only
        // data equal to true claims the event. The interface default returns ScopeResult(false),
        // so scopes that ignore the URL pass it on. Example: with [RecordEvent, CommonH5Link], the
        // first logs and returns false, and the second returns true for a URL that
        // ExternalUrlHandler accepts, which ends the walk.
        for (Object o : scopes) {
            IWebViewClientFunctionScope functionScope = (IWebViewClientFunctionScope) o;
            ScopeResult<Boolean> scopeResult = functionScope.shouldOverrideUrlLoading(view, request);
            if (scopeResult.data != null && scopeResult.data) {
                return scopeResult;
            }
        }
        return originOverrideInvoker.invoke();
    }

    @Override
    public void handleSslError(WebView view, SslErrorHandler handler , SslError error, Producer<Void> originSslErrorHandler) {
        // The first non-null result stops the walk and skips originSslErrorHandler. That scope is
        // then the only code left to act on handler.
        for (Object o : scopes) {
            IWebViewClientFunctionScope functionScope = (IWebViewClientFunctionScope) o;
            ScopeResult<Void> scopeResult = functionScope.onReceivedSslError(view, handler, error);
            if (scopeResult != null) {
                return ;
            }
        }

        originSslErrorHandler.invoke();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // A non-null result here only hides the event from later scopes. The platform default has
        // already run in BaseWebViewClient before this call.
        for (Object o : scopes) {
            IWebViewClientFunctionScope functionScope = (IWebViewClientFunctionScope) o;
            ScopeResult<Void> scopeResult = functionScope.doUpdateVisitedHistory(view, url, isReload);
            if (scopeResult != null) {
                return ;
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        for (Object o : scopes) {
            IWebViewClientFunctionScope functionScope = (IWebViewClientFunctionScope) o;
            ScopeResult<Void> scopeResult = functionScope.onPageFinished(view, url);
            if (scopeResult != null) {
                return ;
            }
        }
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (Object o : scopes) {
            IWebViewClientFunctionScope functionScope = (IWebViewClientFunctionScope) o;
            ScopeResult<Void> scopeResult = functionScope.onPageStarted(view, url, favicon);
            if (scopeResult != null) {
                return ;
            }
        }
    }
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        for (Object o : scopes) {
            IWebViewClientFunctionScope functionScope = (IWebViewClientFunctionScope) o;
            ScopeResult<Void> scopeResult = functionScope.onReceivedError(view, request, error);
            if (scopeResult != null) {
                return ;
            }
        }
    }
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        for (Object o : scopes) {
            IWebViewClientFunctionScope functionScope = (IWebViewClientFunctionScope) o;
            ScopeResult<Void> scopeResult = functionScope.onReceivedHttpError(view, request, errorResponse);
            if (scopeResult != null) {
                return ;
            }
        }
    }


}
