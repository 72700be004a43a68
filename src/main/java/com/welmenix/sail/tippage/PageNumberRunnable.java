package com.welmenix.sail.tippage;

public class PageNumberRunnable implements Runnable {
    public final JavascriptBridge bridge;
    public final int offset;

    public PageNumberRunnable(JavascriptBridge bridge, int offset) {
        this.bridge = bridge;
        this.offset = offset;
    }

    @Override
    public void run() {
        this.bridge.webView.pageEventListener.onScrolled(this.bridge.pageNumber, this.offset);
    }
}
