/*
 * Exposes JavaScript-callable entry points to a WebView page and hands each parsed JsApiParam to
 * an OnBridgeCall. An async call is validated, stored in a synchronized map under a new Message,
 * and that Message is posted to a main-looper Handler. The Handler takes the param back out and
 * calls onBridgeCall on the main thread. A sync call is parsed and passed to onBridgeSyncCall on
 * the thread that invoked it, and its string goes straight back to the page. One fixed fallback
 * string covers empty input, bad parameters, a missing handler and an exception.
 */
package com.brilalix.sail.feature.jsbridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brilalix.sail.feature.jsapi.IsPageOnTopOfStack;
import com.brilalix.sail.feature.jsbridge.param.JsApiParam;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.util.Logger2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

/**
 * inject to webView
 */

public class SailJsInjectObject {


    public interface OnBridgeCall {
        void onBridgeCall(JsApiParam bridgeParam);

        String onBridgeSyncCall(JsApiParam bridgeParam);
    }


    private final Handler messageHandler;

    /**
     * Maps each Message to its JsApiParam; it is synchronized because call() writes it from the
     * JavaScript bridge thread while handleMessage reads it on the main thread.
     */
    private final Map pendingParams;

    private OnBridgeCall bridgeCall;

    public SailJsInjectObject(OnBridgeCall bridgeCall) {
        // Bound to the main looper so every async bridge call is handled on the UI thread,
        // whatever thread call() ran on.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    final String callback = bundle.getString(StringDecoder.decode(4918));
                    // Removing the entry means each queued param is handed out at most once. The
                    // message itself is the key, so calls sharing a callback id stay apart.
                    JsApiParam param = (JsApiParam) SailJsInjectObject.this.pendingParams.remove(msg);
                    OnBridgeCall call = SailJsInjectObject.this.bridgeCall;
                    if (call != null) {
                        // An exception from the handler is logged and swallowed here, so it never
                        // escapes handleMessage.
                        try {
                            call.onBridgeCall(param);
                        } catch (Exception e) {
                            String msgContent = StringDecoder.decode(12114) + e.getMessage();
                            Logger.e(StringDecoder.decode(12115), msgContent);
                        }
                    }

                }
            }
        };
        this.bridgeCall = bridgeCall;
        pendingParams = Collections.synchronizedMap(new HashMap());
    }


    /**
     * 异步接口, the call is handed to the main thread
     *
     * @param json JsApiParam json
     */
    @android.webkit.JavascriptInterface
    public void call(String json) {
        String msgContent = StringDecoder.decode(4913) + (json == null ? null : json.length());
        Logger2.logDebug(StringDecoder.decode(4914), msgContent);
        final String msg = StringDecoder.decode(4915);
        final String logger;
        final String tag;
        tag = StringDecoder.decode(4916);
        logger = msg;
        Logger.i(tag, logger);
        final String logger1;
        final String tag1;
        if (TextUtils.isEmpty(json)) {
            tag1 = tag;
            logger1 = StringDecoder.decode(4917);
            Logger.e(tag1, logger1);
            return;
        }

        JsApiParam param = JsApiParam.fromJson(json);
        // The async path needs a callback id, since its result can only reach the page through it;
        // the sync path below checks only the action.
        if (param == null || TextUtils.isEmpty(param.getCallBack()) ||
                TextUtils.isEmpty(param.getAction())) {
            logger1 = StringDecoder.decode(4919);
            tag1 = tag;
            Logger.e(tag1, logger1);
            return;
        }
        // Tracking needs the web view, which only the AuthorizedBridgeCall wrapper exposes; other
        // handlers skip it.
        if (bridgeCall instanceof AuthorizedBridgeCall) {
            IsPageOnTopOfStack.track(((AuthorizedBridgeCall) bridgeCall).getWebView(), param.getAction());
        }
        Bundle bundle = new Bundle();
        String callback = param.getCallBack();
        bundle.putString(StringDecoder.decode(4918), callback);
        Message msgObj = new Message();
        msgObj.setData(bundle);
        // The param is stored before the message is sent, so the handler cannot run first and find
        // nothing to remove.
        pendingParams.put(msgObj, param);
        messageHandler.sendMessage(msgObj);
    }


    /**
     * 同步接口
     *
     * @param json JsApiParam json
     * @return result of the sync call
     */
    @android.webkit.JavascriptInterface
    public String syncCall(String json) {
        String msgContent = StringDecoder.decode(4920) + json;
        Logger2.logDebug(StringDecoder.decode(4921), msgContent);
        final String msg = StringDecoder.decode(4922);
        final String logger;
        final String tag;
        tag = StringDecoder.decode(4923);
        logger = msg;
        Logger.i(tag, logger);
        // Fallback returned by every early exit and by a failed or absent handler.
        final String result = StringDecoder.decode(4924);
        final String logger1;
        final String tag1;
        if (TextUtils.isEmpty(json)) {
            tag1 = tag;
            logger1 = StringDecoder.decode(4925);
            Logger.e(tag1, logger1);
            return result;
        }

        JsApiParam param = JsApiParam.fromJson(json);
        if (param == null || TextUtils.isEmpty(param.getAction())) {
            logger1 = StringDecoder.decode(4927);
            tag1 = tag;
            Logger.e(tag1, logger1);
            return result;
        }
        if (bridgeCall != null) {
            try {
                return bridgeCall.onBridgeSyncCall(param);
            } catch (Exception e) {
                String errorMsg = StringDecoder.decode(4926) + e.getMessage();
                Logger.e(tag, errorMsg);
            }
        }

        return result;
    }


    @android.webkit.JavascriptInterface
    public boolean isAndroid() {
        return true;
    }

}
