/*
 * Bridge handler that removes a web view's subscription to a message key. It parses a required
 * non-empty key and looks up the registration for that key and the calling web view. If one is
 * found, it is unregistered from the event bus with the hosting fragment when present, otherwise
 * the activity, as owner. Success is reported whether or not a registration existed.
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

public class UnRegisterMessageJsApi extends BaseAsyncJsApiHandler {

    public static class UnRegisterMessageBean extends JsonBean {
        String key;

        @Override
        public void checkParam() throws ParamCheckException {
            if (TextUtils.isEmpty(key)) {
                throw new ParamCheckException(StringDecoder.decode(17781));
            }
        }

        @Override
        public void realParse(JSONObject jsonObject) {
            this.key = jsonObject.optString(StringDecoder.decode(17782));
        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        UnRegisterMessageBean param = (UnRegisterMessageBean) fromJsonString(event.getData(), UnRegisterMessageBean.class);
        if (param == null) {
            return;
        }
        MessageRegistration registration = EventBus.getInstance().find(param.key, event.getWebView());
        if (registration != null) {
            // The owner passed here is the hosting fragment or activity, not the web view used in
            // the lookup, and the key is taken from the found registration.
            EventBus.getInstance().unregister(event.getH5Fragment() != null ? event.getH5Fragment() : event.getH5Activity(),
                    registration.key);
        }
        sendSuccessResultCallback(null);
    }
}
