package com.brilalix.sail.event;

import android.webkit.WebView;

import com.brilalix.sail.common.message.Call;
import com.brilalix.sail.feature.container.SailWebView;

/**
 * A page's subscription to one message key: a posted message goes to the page's JS.
 */
public class MessageRegistration implements Call<Object> {
    public final String key;
    public final WebView webView;
    public final String url;

    public MessageRegistration(String key, WebView webView, String url) {
        this.key = key;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void onCall(String action, Object data) {
        if (webView instanceof SailWebView) {
            ((SailWebView) webView).notifyEventToJs(key, data == null ? null : data.toString());
        }
    }
}
