/*
 * Handles a JS bridge event by logging its action and data, then parsing the data as JSON. It
 * compares one top-level field with an expected value and, when the serialized text contains a
 * given key, reads a string from the nested object under that key. It replies with a success
 * result whenever data is non-null and parsing succeeds, whatever those checks find.
 */
package com.brilalix.ecs.life.sail.jsapi;

import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.util.AppLogger;
import com.brilalix.sail.util4.StringChecks;

import kotlin.text.StringsKt;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class RomNotifyAppJsApi extends BaseJsApi {
    @Override
    public void handleEvent(H5Event h5Event) throws JSONException {
        // A null event leaves both action and data null; string concatenation then logs them as
        // "null".
        String actionName = h5Event != null ? h5Event.getAction() : null;
        String data = h5Event != null ? h5Event.getData() : null;
        String logMessage = StringDecoder.decode(2105) + actionName + StringDecoder.decode(2106) + data;
        AppLogger.INSTANCE.logVerbose(StringDecoder.decode(2107), logMessage);
        if (data != null) {
            // Invalid JSON throws JSONException out of handleEvent, so no success result is sent
            // for it.
            JSONObject jSONObject = new JSONObject(data);
            if (Preconditions.areEqual(jSONObject.optString(StringDecoder.decode(2108)), StringDecoder.decode(2109))) {
                String jsonText = jSONObject.toString();
                Preconditions.checkNotNull(jsonText, StringDecoder.decode(2110));
                // The search covers the whole serialized text, so a match anywhere passes, even
                // inside a value; getJSONObject then throws JSONException unless that key holds an
                // object at the top level.
                if (StringsKt.contains(jsonText, StringDecoder.decode(2111), false)) {
                    String optString = jSONObject.getJSONObject(StringDecoder.decode(2111)).optString(StringDecoder.decode(2112));
                    if (!StringChecks.INSTANCE.isPlaceholderText(optString) && !Preconditions.areEqual(optString, StringDecoder.decode(2113))) {
                    }
                }
            }
            // Reached for any parsed data, whether or not the field checks matched; null data
            // sends no reply at all.
            sendSuccessResult(StringDecoder.decode(2114));
        }
    }
}
