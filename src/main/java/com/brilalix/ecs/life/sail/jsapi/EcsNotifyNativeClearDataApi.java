/*
 * Lets the page clear session state. When the JSON data names one particular auth type, the
 * session provider's device id is set to null. The same fixed success message is sent in every
 * case, including a null event or data and a non-matching type.
 */
package com.brilalix.ecs.life.sail.jsapi;

import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util4.Logger2;

import java.util.Objects;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EcsNotifyNativeClearDataApi extends BaseJsApi {

    @Override
    public void handleEvent(H5Event event) throws JSONException {
        Logger2.INSTANCE.logVerbose(
                StringDecoder.decode(10969),
                StringDecoder.decode(10967) + (event == null ? null : event.getAction()) + StringDecoder.decode(10968) + (event == null ? null : event.getData())
        );
        if (event != null && event.getData() != null) {
            String authType = new JSONObject(event.getData()).optString(StringDecoder.decode(10970));
            if (Objects.equals(authType, StringDecoder.decode(10971))) {
                SessionInfo.provider.get().setDeviceId(null);
            }
        }
        // Sent unconditionally, so the page gets a reply even when nothing was cleared.
        sendSuccessResult(StringDecoder.decode(10972));
    }
}
