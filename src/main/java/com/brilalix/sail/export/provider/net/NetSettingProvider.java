package com.brilalix.sail.export.provider.net;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import javax.net.ssl.HttpsURLConnection;

/**
 * The app's network settings for pages: SSL error handling, and the trust set for requests the
 * container makes itself.
 */
public interface NetSettingProvider {
    boolean webViewOnReceivedSslErrorProxy(WebView view, SslErrorHandler handler, SslError error);

    boolean proxy(HttpsURLConnection connection);
}
