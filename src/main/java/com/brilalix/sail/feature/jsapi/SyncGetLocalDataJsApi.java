/*
 * Answers a synchronous read of a local item from StorageDataAccess only. Each of four outcomes
 * has its own buildResponse call: parse failure, storage not ready, empty value, and a found value
 * wrapped in a one-key map. There is no second store, so storage that is not ready answers at once
 * with a null result.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.feature.jsapi.bean.GetLocalDataBean;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseJsApiHandler;
import com.brilalix.sail.feature.jsbridge.handler.BaseSyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

import org.json.JSONException;

public class SyncGetLocalDataJsApi extends BaseSyncJsApiHandler {

    @Override
    public String handleEvent(H5Event h5Event) throws JSONException {
        try {
            GetLocalDataBean data = (GetLocalDataBean) fromJsonString(h5Event.getData(), GetLocalDataBean.class);
            if (data == null) {
                return buildResponse(StringDecoder.decode(13004), StringDecoder.decode(13005), StringDecoder.decode(13003));
            }
            String jsonValue;
            // The ready check comes first, so getLocalData is never called while storage is not
            // ready.
            if (StorageDataAccess.isStorageReady()) {
                jsonValue = StorageDataAccess.getLocalData(data);
                if (TextUtils.isEmpty(jsonValue)) {
                    // Both null and "" count as not found here.
                    return buildResponse(StringDecoder.decode(13008), StringDecoder.decode(13003), StringDecoder.decode(13003));
                }
                Map<String, Object> resMap = new HashMap<String, Object>();
                resMap.put(StringDecoder.decode(13009), jsonValue);
                String resultParam = BaseJsApiHandler.toJsonString(resMap);
                return buildResponse(StringDecoder.decode(13010), StringDecoder.decode(13003), resultParam);
            } else {
                return buildResponse(StringDecoder.decode(13007), StringDecoder.decode(13006), null);
            }
        } catch (Throwable thrown) {
            // Checked exceptions leave unchanged through rethrow, whatever the declared throws
            // clause says.
            throw rethrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
