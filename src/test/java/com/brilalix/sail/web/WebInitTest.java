package com.brilalix.sail.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.common.language.SailAppendUA;
import com.brilalix.sail.export.SailHybridConfig;
import com.brilalix.sail.feature.container.ExportSailWebViewFactory;
import com.brilalix.sail.feature.container.SailWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebInitTest {
    @Test
    public void preInitAndInitStoreConfigAndFillTheWebViewPool() {
        android.app.Application app = WebSdk.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(WebSdk.config, AppContext.getConfig());
        assertSame(app, AppContext.getContext());
        SailWebView webView = ExportSailWebViewFactory.getInstance(app).takeNormalWebView();
        assertNotNull(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        ExportSailWebViewFactory.getInstance(app).discardWebview(webView);
    }

    @Test
    public void withoutAnAppUserAgentThePageKeepsTheWebViewsOwn() {
        android.app.Application app = WebSdk.start();
        SailWebView webView = ExportSailWebViewFactory.getInstance(app).takeNormalWebView();
        String own = webView.getSettings().getUserAgentString();
        AppContext.setConfig(SailHybridConfig.toBuild(WebSdk.config).setUserAgent("").build());
        try {
            assertTrue(SailAppendUA.appendUA(webView).startsWith(own));
        } finally {
            AppContext.setConfig(WebSdk.config);
            ExportSailWebViewFactory.getInstance(app).discardWebview(webView);
        }
    }
}
