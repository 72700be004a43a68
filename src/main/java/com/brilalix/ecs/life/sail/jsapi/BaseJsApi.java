/*
 * Base for the bridge handlers, adding result helpers on top of BaseAsyncJsApiHandler's callbacks.
 * A string success payload is logged verbosely before it is sent. The no-argument form builds a
 * two-field JSON object and sends it through the same logged path. Failures pass straight to the
 * failure callback without logging.
 */
package com.brilalix.ecs.life.sail.jsapi;

import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.util4.Logger2;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsApi extends BaseAsyncJsApiHandler {

    public final void sendSuccessResult(String data) {
        Logger2.INSTANCE.logVerbose(StringDecoder.decode(11821), StringDecoder.decode(11820) + data);
        sendSuccessResultCallback(data);
    }

    public final void sendSuccessResult() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decode(11816), StringDecoder.decode(11817));
        object.put(StringDecoder.decode(11818), StringDecoder.decode(11819));
        sendSuccessResult(object.toString());
    }

    public final void sendFailResult(String errorCode, String errorMsg, String fullMsg) {
        sendFailResultCallback(errorCode, errorMsg, fullMsg);
    }
}
