package com.welmenix.sail.tippage;

import android.webkit.JavascriptInterface;

public class JavascriptBridge {
    public final SailTipPageWebView webView;
    public int pageNumber;

    public JavascriptBridge(SailTipPageWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void contentHeight(int contentHeight) {
        this.webView.post(new ContentHeightRunnable(this, contentHeight));
    }

    @JavascriptInterface
    public void onBottom() {
        this.webView.post(new BottomCheckRunnable(this));
    }

    @JavascriptInterface
    public void onPageNumber(int offsetX, int pageCount) {
        if (offsetX != this.pageNumber) {
            this.pageNumber = offsetX;
            if (this.webView.pageEventListener != null) {
                this.webView.post(new PageNumberRunnable(this, pageCount));
            }
        }
    }

    @JavascriptInterface
    public void postMessage() {
        this.webView.post(new PostMessageRunnable(this));
    }
}
