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

/** JS API families driven through the bridge entry a page calls. */
@RunWith(RobolectricTestRunner.class)
public class JsApiFamiliesTest {
    @Test
    public void aRegisteredPageReceivesMessagesSentUnderItsKey() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/inbox.html").getWebView();
        SailJsInjectObject bridge = JsBridgeTest.bridgeOf(webView);
        bridge.call(JsBridgeTest.call(StringDecoder.decode(8567), "cbReg", new JSONObject().put(StringDecoder.decode(1851), "balanceChanged")));
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject payload = new JSONObject().put("amount", 42);
        bridge.call(JsBridgeTest.call(StringDecoder.decode(8569), "cbSend",
                new JSONObject().put(StringDecoder.decode(13828), "balanceChanged").put(StringDecoder.decode(13829), payload)));
        shadowOf(Looper.getMainLooper()).idle();
        // The message reaches the page as a JS event, posted after the sender's own success callback.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("balanceChanged") && js.contains("42"));
    }

    @Test
    public void unregisteredKeysReachNobody() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/quiet.html").getWebView();
        SailJsInjectObject bridge = JsBridgeTest.bridgeOf(webView);
        bridge.call(JsBridgeTest.call(StringDecoder.decode(8569), "cbSend2",
                new JSONObject().put(StringDecoder.decode(13828), "nobodyListens").put(StringDecoder.decode(13829), new JSONObject().put("x", 1))));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("cbSend2") && !js.contains("nobodyListens"));
    }
}
