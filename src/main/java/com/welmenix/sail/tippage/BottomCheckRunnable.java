package com.welmenix.sail.tippage;

import android.text.TextUtils;

public class BottomCheckRunnable implements Runnable {
    public final JavascriptBridge bridge;

    public BottomCheckRunnable(JavascriptBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (this.bridge.webView.pageEventListener != null) {
            if (TextUtils.isEmpty(this.bridge.webView.monitorUrl)) {
                this.bridge.webView.pageEventListener.dismiss();
                return;
            }
            boolean matches = SailTipPageWebView.urlMatches(this.bridge.webView.getUrl(), this.bridge.webView.monitorUrl);
            if (matches) {
                this.bridge.webView.pageEventListener.dismiss();
            }
        }
    }
}
