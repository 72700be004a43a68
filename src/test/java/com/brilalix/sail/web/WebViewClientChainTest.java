package com.brilalix.sail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.export.provider.net.NetSettingProvider;
import com.brilalix.sail.feature.container.SailWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import strings.StringDecoder;

/** The client chain a page's web view runs: SSL, JS SDK readiness, outside links, history. */
@RunWith(RobolectricTestRunner.class)
public class WebViewClientChainTest {
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void thePageClientHandlesSslScriptsLinksAndHistory() {
        // A web view as the factory makes them, on this test's application.
        SailWebView webView = new SailWebView(WebSdk.start());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // SSL errors go to the app's network settings, which decide on the handler.
        String[] answer = new String[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() { answer[0] = "proceed"; }

            @Override
            public void cancel() { answer[0] = "cancel"; }
        };
        SailProviders.getInstance().registerProvider(new NetSettingProvider() {
            public boolean webViewOnReceivedSslErrorProxy(WebView view, SslErrorHandler h, SslError error) {
                h.proceed();
                return true;
            }

            public boolean proxy(HttpsURLConnection connection) { return false; }
        });
        client.onReceivedSslError(webView, handler, null);
        assertEquals("proceed", answer[0]);

        // A new page holds scripts until the JS SDK answers the readiness probe.
        client.onPageStarted(webView, "http://127.0.0.1:1/chain.html", null);
        webView.evaluateJavascript("window.ready()", null);
        assertEquals(StringDecoder.decode(3873), shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(StringDecoder.decode(10075));
        assertEquals("window.ready()", shadowOf(webView).getLastEvaluatedJavascript());

        // Links that are not web pages leave the web view for the app that handles them.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:5550101")));
        Intent dial = shadowOf(WebSdk.start()).getNextStartedActivity();
        assertEquals(Uri.parse("tel:5550101"), dial.getData());
        assertFalse(client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1:1/next.html")));

        // The first history update clears what the pooled web view visited before.
        client.doUpdateVisitedHistory(webView, "http://127.0.0.1:1/chain.html", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
    }
}
