/*
 * Checks the answer of a readiness script run in the web view. A matching value marks the view
 * loaded and runs its queued scripts, and any other value marks it failed. A view already marked
 * loaded is left unchanged.
 */
package com.brilalix.sail.feature.container;

import android.webkit.ValueCallback;

import decoder.StringDecoder;

class LoadStatusCallback implements ValueCallback<String> {

    final SailWebView webView;

    public LoadStatusCallback(SailWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        if (SailWebView.loadStatusOf(webView) == SailWebView.JSLoadStatus.LOAD_SUCCESS) {
            return;
        }

        if (value.equals(StringDecoder.decode(9927))) {
            webView.setLoadStatus(SailWebView.JSLoadStatus.LOAD_SUCCESS);
            SailWebView.flushPendingJsOf(webView);
        } else {
            webView.setLoadStatus(SailWebView.JSLoadStatus.LOAD_FAILED);
        }
    }
}
