package com.brilalix.sail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalix.sail.SailResourceIds;
import com.brilalix.sail.common.language.SailLanguageManager;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.SailWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import strings.StringDecoder;

/** The page's frame: title bar commands from the page, and the error page on a failed load. */
@RunWith(RobolectricTestRunner.class)
public class PageChromeTest {
    @Test
    public void pageSetsTheTitleBarTitle() throws Exception {
        SailWebViewActivity page = WebSdk.openOnline("http://127.0.0.1:1/title.html");
        JSONObject title = new JSONObject().put(StringDecoder.decode(14277), "Transfers");
        JsBridgeTest.bridgeOf(page.getWebView()).call(JsBridgeTest.call(StringDecoder.decode(13858), "cbTitle", title));
        shadowOf(Looper.getMainLooper()).idle();
        TextView main = page.findViewById(SailResourceIds.id.tvMainTitle);
        assertEquals("Transfers", main.getText().toString());
    }

    @Test
    public void aMaskShownAgainDuringItsFadeOutStays() throws Exception {
        SailWebViewActivity page = WebSdk.openOnline("http://127.0.0.1:1/mask.html");
        String mask = StringDecoder.decode(13860);
        JSONObject show = new JSONObject().put(StringDecoder.decode(6953), true).put(StringDecoder.decode(6956), "#000000");
        JSONObject fadeOut = new JSONObject().put(StringDecoder.decode(6953), false).put(StringDecoder.decode(6958), 300);
        JsBridgeTest.bridgeOf(page.getWebView()).call(JsBridgeTest.call(mask, "cbShow", show));
        JsBridgeTest.bridgeOf(page.getWebView()).call(JsBridgeTest.call(mask, "cbHide", fadeOut));
        JsBridgeTest.bridgeOf(page.getWebView()).call(JsBridgeTest.call(mask, "cbShow", show));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(page.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aFailedMainFrameLoadShowsTheErrorPage() {
        SailWebViewActivity page = WebSdk.openOnline("http://127.0.0.1:1/missing.html");
        SailWebView webView = page.getWebView();
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:1/missing.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host lookup failed"; }
        };
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, error);
        shadowOf(Looper.getMainLooper()).idle();

        RelativeLayout errorParent = page.findViewById(SailResourceIds.id.errorParent);
        assertEquals(View.VISIBLE, errorParent.getVisibility());
        assertEquals(View.GONE, ((View) page.findViewById(SailResourceIds.id.wvParent)).getVisibility());
        WebView errorView = (WebView) errorParent.getChildAt(0);
        String shown = shadowOf(errorView).getLastLoadedUrl();
        assertTrue(shown, shown.endsWith(SailLanguageManager.getInstance().getLanguage()));
    }
}
