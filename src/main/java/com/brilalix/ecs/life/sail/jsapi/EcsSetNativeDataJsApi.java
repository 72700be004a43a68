/*
 * Stores login data sent by the page into the session provider. handleEvent parses the JSON and
 * checks two things: one field must equal a fixed value, and the serialized JSON must contain a
 * fixed substring. Only then does LoginSaveData copy up to seven fields from a nested object into
 * the session. Every event that has data gets the same success reply, whether or not anything was
 * saved.
 */
package com.brilalix.ecs.life.sail.jsapi;

import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util4.Logger2;
import com.brilalix.sail.util4.StringChecks;

import java.util.Objects;

import kotlin.text.StringsKt;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EcsSetNativeDataJsApi extends BaseJsApi {
    /**
     * getJSONObject throws JSONException when the nested object is missing, and handleEvent lets
     * it propagate, so no reply is sent in that case. Each field is written only when
     * isPlaceholderText rejects it; otherwise the session keeps its current value for that field.
     */
    public final void LoginSaveData(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject(StringDecoder.decode(9604));
        String token = data.optString(StringDecoder.decode(9605));
        if (!StringChecks.INSTANCE.isPlaceholderText(token)) {
            SessionInfo.provider.get().setToken(token);
        }
        String userId = data.optString(StringDecoder.decode(9606));
        if (!StringChecks.INSTANCE.isPlaceholderText(userId)) {
            SessionInfo.provider.get().setUserId(userId);
        }
        String refreshToken = data.optString(StringDecoder.decode(9607));
        if (!StringChecks.INSTANCE.isPlaceholderText(refreshToken)) {
            SessionInfo.provider.get().setRefreshToken(refreshToken);
        }
        String tenantId = data.optString(StringDecoder.decode(9608));
        if (!StringChecks.INSTANCE.isPlaceholderText(tenantId)) {
            SessionInfo.provider.get().setTenantId(tenantId);
        }
        String email = data.optString(StringDecoder.decode(9609));
        if (!StringChecks.INSTANCE.isPlaceholderText(email)) {
            SessionInfo.provider.get().setEmail(email);
        }
        String mobile = data.optString(StringDecoder.decode(9610));
        if (!StringChecks.INSTANCE.isPlaceholderText(mobile)) {
            SessionInfo.provider.get().setPhone(mobile);
        }
        String language = data.optString(StringDecoder.decode(9611));
        if (!StringChecks.INSTANCE.isPlaceholderText(language)) {
            SessionInfo.provider.get().setLanguage(language);
        }
    }

    @Override
    public void handleEvent(H5Event event) throws JSONException {
        Logger2.INSTANCE.logVerbose(
                StringDecoder.decode(9614),
                StringDecoder.decode(9612) + (event == null ? null : event.getAction()) + StringDecoder.decode(9613) + (event == null || event.getData() == null ? null : event.getData().length())
        );
        if (event == null || event.getData() == null) {
            return;
        }
        JSONObject json = new JSONObject(event.getData());
        if (Objects.equals(json.optString(StringDecoder.decode(9615)), StringDecoder.decode(9616))) {
            String resultStr = json.toString();
            // The substring test runs over the whole serialized object and is case-sensitive
            // because ignoreCase is false, so the marker may appear in any key or value.
            if (StringsKt.contains(resultStr, StringDecoder.decode(9618), false)) {
                LoginSaveData(json);
            }
        }
        // This reply is also sent when the type does not match or the marker is absent.
        sendSuccessResult(StringDecoder.decode(9619));
    }
}
