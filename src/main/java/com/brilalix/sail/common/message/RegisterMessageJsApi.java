/*
 * Bridge handler that subscribes the calling web view to a message key on the event bus. Request
 * data is parsed into a bean whose key must be non-empty. A registration holding the key, the web
 * view and its current URL is added only when none exists for that key and web view, so repeated
 * calls make no duplicates. Success is reported in both cases.
 */
package com.brilalix.sail.common.message;

import android.text.TextUtils;

import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.event.MessageRegistration;
import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import strings.StringDecoder;

import org.json.JSONObject;

public class RegisterMessageJsApi extends BaseAsyncJsApiHandler {

    public static class RegisterMessageBean extends JsonBean {
        /**
         * Filled by realParse through optString, which yields an empty string when the field is
         * absent, so checkParam then rejects it.
         */
        String key;

        @Override
        public void checkParam() throws ParamCheckException {
            if (TextUtils.isEmpty(key)) {
                throw new ParamCheckException(StringDecoder.decode(1850));
            }
        }

        @Override
        public void realParse(JSONObject jsonObject) {
            this.key = jsonObject.optString(StringDecoder.decode(1851));
        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        RegisterMessageBean param = (RegisterMessageBean) fromJsonString(event.getData(), RegisterMessageBean.class);
        // When fromJsonString yields null, the handler returns without sending a success result.
        if (param == null) {
            return;
        }

        // The lookup is by key and web view together, so the same key can be registered separately
        // for different web views.
        MessageRegistration existing = EventBus.getInstance().find(param.key, event.getWebView());
        if (existing == null) {
            MessageRegistration registration = new MessageRegistration(param.key, event.getWebView(), event.getWebView().getUrl());
            EventBus.getInstance().register(event.getWebView(), registration);
        }
        sendSuccessResultCallback(null);
    }
}
