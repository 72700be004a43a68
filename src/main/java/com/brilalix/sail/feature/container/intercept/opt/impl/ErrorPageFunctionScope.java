/*
 * Turns main-frame load failures into listener calls: network errors through onReceivedError, and
 * HTTP responses with status 400 or above through onReceivedHttpError. Each failure is passed to
 * the status listener and recorded on a PreLoadSailWebView. When a page-status listener is set,
 * the failure is also wrapped into Sail request and error objects tagged as online or offline.
 * Failures of other frames are ignored, apart from the debug log for network errors. Both methods
 * return null, so later scopes still see every error.
 */
package com.brilalix.sail.feature.container.intercept.opt.impl;

import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brilalix.sail.export.provider.entity.SailOfflineInfo;
import com.brilalix.sail.export.provider.entity.SailWebResourceError;
import com.brilalix.sail.export.provider.entity.SailWebResourceRequest;
import com.brilalix.sail.export.provider.entity.SailWebViewErrorType;
import com.brilalix.sail.export.provider.entity.SailWebViewHandleError;
import com.brilalix.sail.feature.container.PreLoadSailWebView;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.callback.SailWebViewLoadingPageStatusListener;
import com.brilalix.sail.feature.container.callback.SailWebViewStatusListener;
import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;
import com.brilalix.sail.util.Logger2;

import strings.StringDecoder;

public class ErrorPageFunctionScope implements IWebViewClientFunctionScope {
    private final String tag = StringDecoder.decode(10131);
    /**
     * Set only through the constructor and may be null; it receives the raw request and error
     * objects.
     */
    private SailWebViewStatusListener statusListener;
    /**
     * Optional and set after construction; the Sail wrapper objects are built only when it is
     * non-null.
     */
    private SailWebViewLoadingPageStatusListener pageStatusListener;

    public void setPageStatusListener(SailWebViewLoadingPageStatusListener listener) {
        this.pageStatusListener = listener;
    }

    /**
     * Used when the view is not a SailWebView, so online or offline can only be inferred from the
     * request URL's scheme.
     */
    private static SailWebViewHandleError createHandleError(WebResourceRequest request, SailWebResourceError webResourceError) {
        SailWebViewErrorType errroType;
        // A missing or empty scheme, or one that does not start with the decoded prefix, counts as
        // online; only a matching prefix counts as offline. The raw platform error is not attached
        // on this path.
        if (TextUtils.isEmpty(request.getUrl().getScheme()) || !request.getUrl().getScheme().startsWith(StringDecoder.decode(10132))) {
            errroType = SailWebViewErrorType.LOAD_ONLINE;
        } else {
            errroType = SailWebViewErrorType.LOAD_OFFLINE;
        }

        return new SailWebViewHandleError(errroType, webResourceError, null, null);
    }

    public ErrorPageFunctionScope(SailWebViewStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public ScopeResult<Void> onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Built and logged for every failing request, whether or not it is for the main frame.
        String description = StringDecoder.decode(10133) + error.getDescription();
        Logger2.logDebug(StringDecoder.decode(10134), description);
        // Only main-frame failures are reported, so a failed image or script does not flag the
        // page as failed.
        if (request.isForMainFrame()) {
            if (statusListener != null) {
                statusListener.onReceivedError(view, request, error);
            }
            // Lets the preloading view record which request failed.
            if (view instanceof PreLoadSailWebView) {
                PreLoadSailWebView preloadWebView = (PreLoadSailWebView) view;
                preloadWebView.interceptErrorRequest(request);
            }

            if (pageStatusListener != null) {
                SailWebResourceRequest webResourceRequest;
                SailWebResourceError webResourceError;
                SailWebViewHandleError handleError;
                // A SailWebView states itself whether its page is online. Offline pages attach a
                // SailOfflineInfo built from the view's group id, module id and page name; online
                // pages attach none.
                if (view instanceof SailWebView) {
                    final SailWebView sailWebView = (SailWebView) view;
                    webResourceRequest = new SailWebResourceRequest(request, sailWebView.isOnlinePage() ? null :
                            new SailOfflineInfo(sailWebView.getGroupId(), sailWebView.getModuleId(), sailWebView.getPageName()));
                    // A null description is replaced by decoded fallback text, so the Sail error
                    // always carries a message.
                    webResourceError = new SailWebResourceError(error.getErrorCode(), error.getDescription() != null ? error.getDescription().toString() : StringDecoder.decode(10135));
                    // The raw WebResourceError is kept here as well, unlike the HTTP path, which
                    // passes null in that slot.
                    handleError = new SailWebViewHandleError(sailWebView.isOnlinePage() ? SailWebViewErrorType.LOAD_ONLINE : SailWebViewErrorType.LOAD_OFFLINE, webResourceError, error, null);
                } else {
                    webResourceRequest = new SailWebResourceRequest(request, null);
                    webResourceError = new SailWebResourceError(error.getErrorCode(), error.getDescription() != null ? error.getDescription().toString() : StringDecoder.decode(10135));
                    handleError = createHandleError(request, webResourceError);
                }

                pageStatusListener.onErrorReceive(view, webResourceRequest, handleError);
            }
        }
        return IWebViewClientFunctionScope.super.onReceivedError(view, request, error);
    }


    @Override
    public ScopeResult<Void> onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (request.isForMainFrame()) {
            // Main-frame responses with a status below 400 are ignored; example: 404 and 500 are
            // reported.
            if (errorResponse.getStatusCode() >= 400) {
                if (statusListener != null) {
                    // An HTTP failure has no WebResourceError, so the status listener receives
                    // null as the error.
                    statusListener.onReceivedError(view, request, null);
                }
                if (view instanceof com.brilalix.sail.feature.container.PreLoadSailWebView) {
                    PreLoadSailWebView preloadWebView = (PreLoadSailWebView) view;
                    preloadWebView.interceptErrorRequest(request);
                }

                if (pageStatusListener != null) {
                    SailWebResourceRequest webResourceRequest;
                    SailWebResourceError webResourceError;
                    SailWebViewHandleError handleError;
                    if (view instanceof SailWebView) {
                        final SailWebView sailWebView = (SailWebView) view;
                        webResourceRequest = new SailWebResourceRequest(request, sailWebView.isOnlinePage() ? null :
                                new SailOfflineInfo(sailWebView.getGroupId(), sailWebView.getModuleId(), sailWebView.getPageName()));
                        // The HTTP status code takes the place of the error code, and the reason
                        // phrase takes the place of the description. A decoded fallback is used
                        // when the phrase is null.
                        webResourceError = new SailWebResourceError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase() != null ? errorResponse.getReasonPhrase() : StringDecoder.decode(10136));
                        handleError = new SailWebViewHandleError(sailWebView.isOnlinePage() ? SailWebViewErrorType.LOAD_ONLINE : SailWebViewErrorType.LOAD_OFFLINE, webResourceError, null, null);
                    } else {
                        webResourceRequest = new SailWebResourceRequest(request, null);
                        webResourceError = new SailWebResourceError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase() != null ? errorResponse.getReasonPhrase() : StringDecoder.decode(10136));
                        handleError = createHandleError(request, webResourceError);
                    }

                    pageStatusListener.onErrorReceive(view, webResourceRequest, handleError);
                }
            }
        }
        return IWebViewClientFunctionScope.super.onReceivedHttpError(view, request, errorResponse);
    }
}
