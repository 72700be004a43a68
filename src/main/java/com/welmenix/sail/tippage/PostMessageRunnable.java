package com.welmenix.sail.tippage;

public class PostMessageRunnable implements Runnable {
    public final JavascriptBridge bridge;

    public PostMessageRunnable(JavascriptBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        this.bridge.webView.pageEventListener.dismiss();
    }
}
