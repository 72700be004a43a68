package com.brilalix.sail.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsbridge.SailJsInjectObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import strings.StringDecoder;

/** A page calls native APIs through the bridge object the container adds to its web view. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    static String call(String action, String callback, JSONObject data) throws Exception {
        return new JSONObject().put(StringDecoder.decode(928), action).put(StringDecoder.decode(929), callback)
                .put(StringDecoder.decode(930), data == null ? "" : data.toString()).toString();
    }

    static SailJsInjectObject bridgeOf(SailWebView webView) {
        return (SailJsInjectObject) shadowOf(webView).getJavascriptInterface(StringDecoder.decode(3850));
    }

    @Test
    public void pageStoresAndReadsDataAsyncAndSync() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/bridge.html").getWebView();
        SailJsInjectObject bridge = bridgeOf(webView);
        String memory = StringDecoder.decode(3180);

        JSONObject set = new JSONObject().put(StringDecoder.decode(15640), "color")
                .put(StringDecoder.decode(15641), "teal").put(StringDecoder.decode(15643), memory);
        bridge.call(call(StringDecoder.decode(8561), "cbSet", set));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // SetDataJsApi answers SailJsApiErrorCode's success code (decode 11895) to the page's callback.
        assertTrue(js, js.contains("cbSet") && js.contains(StringDecoder.decode(11895)));

        JSONObject get = new JSONObject().put(StringDecoder.decode(10394), "color").put(StringDecoder.decode(10395), memory);
        String answer = bridge.syncCall(call(StringDecoder.decode(8600), "cbGet", get));
        assertTrue(answer, answer.contains("teal"));
    }

    @Test
    public void unknownActionGetsTheNotRegisteredFailure() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/bridge.html").getWebView();
        bridgeOf(webView).call(call("noSuchAction", "cbX", null));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // JsBridgeDispatcher's failure code for an action nobody registered (decode 18512).
        assertTrue(js, js.contains("cbX") && js.contains(StringDecoder.decode(18512)));
    }
    @Test
    public void withJsApiAuthOnAPageOutsideTheAuthListIsRefused() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/stranger.html").getWebView();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:1/stranger.html", null);
        com.brilalix.sail.app.AppContext.setConfig(com.brilalix.sail.export.SailHybridConfig.toBuild(WebSdk.config).setOpenJsapiAuth(true).build());
        try {
            JSONObject get = new JSONObject().put(StringDecoder.decode(10394), "color").put(StringDecoder.decode(10395), StringDecoder.decode(3180));
            String answer = bridgeOf(webView).syncCall(call(StringDecoder.decode(8600), "cbGet", get));
            String refused = webView.getResources().getString(com.brilalix.sail.SailResourceIds.string.sail_web_view_check_jsapi_auth_error);
            assertTrue(answer, answer.contains(refused));
            bridgeOf(webView).call(call(StringDecoder.decode(8570), "cbDevice", new JSONObject()));
            shadowOf(Looper.getMainLooper()).idle();
            // The new page's JS SDK answers the readiness probe, which lets the queued reply through.
            shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(StringDecoder.decode(10075));
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // AuthorizedBridgeCall's refusal code (decode 2012) instead of the device info.
            assertTrue(js, js.contains("cbDevice") && js.contains(StringDecoder.decode(2012)));
        } finally {
            com.brilalix.sail.app.AppContext.setConfig(WebSdk.config);
        }
    }
}
