/*
 * Writes a log line sent by the page through Logger at the level the page names, then reports
 * success. WriteLogBean is filled by realParse from the request JSON. Its checkParam rejects a
 * request whose log text or source tag is empty.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.logger.log.Logger;

import strings.StringDecoder;

import org.json.JSONObject;

/**
 * JsApi for writing logs
 *
 */
public class WriteLogJsApi extends BaseAsyncJsApiHandler {

    @Override
    public void handleEvent(H5Event h5Event) throws Exception {
        WriteLogBean writeLogBean = fromJsonString(h5Event.getData(), WriteLogBean.class);
        // write log
        String level = writeLogBean.level;
        // Three level strings map to info, warn and error. Any other value, including the empty
        // string produced for a missing key, logs at debug.
        if (level.equals(StringDecoder.decode(20207))) {
            Logger.i(writeLogBean.from, writeLogBean.log);
        } else if (level.equals(StringDecoder.decode(20206))) {
            Logger.w(writeLogBean.from, writeLogBean.log);
        } else if (level.equals(StringDecoder.decode(20204))) {
            Logger.e(writeLogBean.from, writeLogBean.log);
        } else {
            Logger.d(writeLogBean.from, writeLogBean.log);
        }
        // Success is sent after logging, whichever level branch ran.
        sendSuccessResultCallback(StringDecoder.decode(20208));
    }

    public static class WriteLogBean extends JsonBean {
        String level;
        String log;
        String from;

        @Override
        public void realParse(JSONObject jsonObject) {
            // optString gives an empty string for a missing key, so these three fields are never
            // null after parsing.
            level = jsonObject.optString(StringDecoder.decode(7057));
            log = jsonObject.optString(StringDecoder.decode(7058));
            from = jsonObject.optString(StringDecoder.decode(7059));
        }

        @Override
        public void checkParam() throws ParamCheckException {
            // The parent's checks run first. Then log and from must both be non-empty, with log
            // tested first, so a request missing both reports the log error.
            super.checkParam();
            if (TextUtils.isEmpty(log)) {
                throw new ParamCheckException(StringDecoder.decode(7056));
            }

            if (TextUtils.isEmpty(from)) {
                throw new ParamCheckException(StringDecoder.decode(7055));
            }
        }
    }
}
