/*
 * Tracks page state on Sail web views. Each page start records the URL, resets the JS load status
 * to LOAD_FAILED and drops pending JS on a SailWebView. Each finish records the URL again and,
 * once progress has reached 100, notifies a PreLoadSailWebView that the page finished. No event is
 * ever claimed.
 */
package com.brilalix.sail.feature.container.intercept.opt.impl;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.brilalix.sail.feature.container.PreLoadSailWebView;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;
import com.brilalix.sail.util.Logger2;

import strings.StringDecoder;

public class JSSDKLoadCheckFunctionScope implements IWebViewClientFunctionScope {

    private final String tag = StringDecoder.decode(14073);

    @Override
    public  ScopeResult<Void> onPageFinished(WebView view, String url) {

        if (view instanceof SailWebView) {
            final SailWebView sailWebView = (SailWebView) view;
            sailWebView.setPageUrl(url);
        }
        // Finishes reported while progress is below 100 only update the URL; the log entry and the
        // preload notification need full progress.
        if (view.getProgress() >= 100) {
            String description = StringDecoder.decode(14074) + url;
            Logger2.logDebug(StringDecoder.decode(14075), description);
            if (view instanceof PreLoadSailWebView) {
                PreLoadSailWebView preloadWebView = (PreLoadSailWebView) view;
                preloadWebView.onPageFinished(url);
            }

        }
        return IWebViewClientFunctionScope.super.onPageFinished(view, url);
    }

    @Override
    public ScopeResult<Void> onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view instanceof SailWebView) {
            final SailWebView sailWebView = (SailWebView) view;
            sailWebView.setPageUrl(url);
            // Reset to failed at every start, so the previous page's status cannot carry over into
            // the new page.
            sailWebView.setLoadStatus(SailWebView.JSLoadStatus.LOAD_FAILED);
            sailWebView.clearPendingJs();
        }
        return IWebViewClientFunctionScope.super.onPageStarted(view, url, favicon);
    }

}
