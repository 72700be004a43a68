package com.welmenix.sail.tippage;

import android.text.TextUtils;

public class ContentHeightRunnable implements Runnable {
    public final JavascriptBridge bridge;
    public final int height;

    public ContentHeightRunnable(JavascriptBridge bridge, int height) {
        this.bridge = bridge;
        this.height = height;
    }

    @Override
    public void run() {
        this.bridge.webView.loadQueue.fire();
        float webHeight = Math.max((float) (this.height), this.bridge.webView.getContentHeight() * this.bridge.webView.getScale());
        if (this.bridge.webView.measuredPageHeight >= webHeight && this.bridge.webView.pageEventListener != null) {
            if (TextUtils.isEmpty(this.bridge.webView.monitorUrl)) {
                this.bridge.webView.pageEventListener.dismiss();
                return;
            } else {
                boolean matches = SailTipPageWebView.urlMatches(this.bridge.webView.getUrl(), this.bridge.webView.monitorUrl);
                if (matches) {
                    this.bridge.webView.pageEventListener.dismiss();
                }
            }
        }
    }
}
