/*
 * Bridge handler that lets page script post a message on the event bus under a key, with an
 * optional JSON object as payload. Parsing reads the key and, when the payload field is present,
 * requires it to be a JSON object. Any other type raises ParamCheckException. The payload is
 * posted as a string, or as a decoded default string when none was given, and then success is
 * reported.
 */
package com.brilalix.sail.common.message;

import android.text.TextUtils;

import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageKeyJsApi extends BaseAsyncJsApiHandler {

    public static class SendMessageBean extends JsonBean {
        String key;
        /**
         * Stays null when the payload field is absent, which makes handleEvent post the default
         * string.
         */
        JSONObject param;

        @Override
        public void checkParam() throws ParamCheckException {
            if (TextUtils.isEmpty(key)) {
                throw new ParamCheckException(StringDecoder.decode(13827));
            }
        }

        @Override
        public void realParse(JSONObject jsonObject) throws JSONException, ParamCheckException {
            this.key = jsonObject.optString(StringDecoder.decode(13828));
            if (jsonObject.has(StringDecoder.decode(13829))) {
                Object val = jsonObject.get(StringDecoder.decode(13829));
                // With org.json, get does not return Java null; a JSON null comes back as
                // JSONObject.NULL, which is not a JSONObject and so reaches the exception branch.
                if (val != null) {
                    if (val instanceof JSONObject) {
                        this.param = (JSONObject) val;
                    } else {
                        throw new ParamCheckException(StringDecoder.decode(13830));
                    }
                }
            }
        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        SendMessageBean param = (SendMessageBean) fromJsonString(event.getData(), SendMessageBean.class);
        // With a null bean nothing is posted and no success result is sent.
        if (param != null) {
            EventBus.getInstance().post(param.key, param.param == null ? StringDecoder.decode(2552) : param.param.toString());
            sendSuccessResultCallback(null);
        }
    }
}
