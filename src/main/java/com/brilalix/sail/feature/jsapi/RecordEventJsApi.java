/*
 * Forwards a page's analytics event to Stater. RecordEventBean reads an id, a type and an optional
 * JSON object of extra info, and its checkParam requires the id first and then the type.
 * handleEvent copies the three fields into a new StatEvent, records it through the Stater
 * singleton, and reports success with no payload.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.stat.StatEvent;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点
 */
public class RecordEventJsApi extends BaseAsyncJsApiHandler {

    /**
     * RecordEvent打点接口 数据bean
     */
    public static class RecordEventBean extends JsonBean {
        String eventId;
        String eventType;
        JSONObject eventInfo;

        @Override
        public void checkParam() throws ParamCheckException {
            // The id is checked before the type, so when both are missing, the error reported is
            // the one for the id.
            if (TextUtils.isEmpty(eventId)) {
                throw new ParamCheckException(StringDecoder.decode(15267));
            } else if (TextUtils.isEmpty(eventType)) {
                throw new ParamCheckException(StringDecoder.decode(15266));
            }
        }

        @Override
        public void realParse(JSONObject jsonObject) throws JSONException, ParamCheckException {
            eventId = jsonObject.optString(StringDecoder.decode(15268));
            eventType = jsonObject.optString(StringDecoder.decode(15269));
            // A value that is present must be a JSON object. In org.json, an explicit JSON null is
            // stored as JSONObject.NULL, which is not a JSONObject, so it is rejected here as
            // well.
            if (jsonObject.has(StringDecoder.decode(15270))) {
                Object value = jsonObject.get(StringDecoder.decode(15270));
                if (value != null && !(value instanceof JSONObject)) {
                    throw new ParamCheckException(StringDecoder.decode(15271));
                }
                // eventInfo stays null when the key is absent, and that null is passed on to the
                // StatEvent.
                eventInfo = (JSONObject) value;
            }

        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        RecordEventBean bean = fromJsonString(event.getData(), RecordEventBean.class);
        StatEvent statEvent = new StatEvent();
        statEvent.eventId = bean.eventId;
        statEvent.eventType = bean.eventType;
        statEvent.eventInfo = bean.eventInfo;
        Stater.getInstance().record(statEvent);
        sendSuccessResultCallback(null);

    }
}
