/*
 * Deletes entries from local storage through StorageDataAccess and reports the removed keys, or a
 * failure. It checks in order for a null bean, storage that is not ready, and a removal that
 * matched nothing, and each case sends its own decoded code and message. The remove-key value is
 * attached as extra data to the first and third failures, and null to the second. On success, the
 * removed keys are sent as a JSON array inside a JSON object.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.feature.jsapi.bean.RemoveLocalDataBean;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.util.List;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * localStorage的删除接口
 */
public class RemoveLocalDataJsApi extends BaseAsyncJsApiHandler {

    @Override
    public void handleEvent(H5Event event) throws Exception {
        RemoveLocalDataBean bean = fromJsonString(event.getData(), RemoveLocalDataBean.class);
        String removeKey = StringDecoder.decode(5135);
        if (bean == null) {
            sendFailResultCallback(StringDecoder.decode(5136), StringDecoder.decode(5137), removeKey);
            return;
        }
        // When storage is not ready, nothing is attempted and the failure carries no extra data.
        if (!StorageDataAccess.isStorageReady()) {
            sendFailResultCallback(StringDecoder.decode(5139), StringDecoder.decode(5138), null);
            return;
        }

        List<String> removeKeys = StorageDataAccess.removeLocalData(bean);
        // An empty result list is treated as a failure, not as a success with an empty array.
        if (removeKeys.isEmpty()) {
            sendFailResultCallback(StringDecoder.decode(5140), StringDecoder.decode(5141), removeKey);
            return;
        }

        JSONObject resultJson = new JSONObject();
        resultJson.put(StringDecoder.decode(5142), new JSONArray(removeKeys));
        sendSuccessResultCallback(resultJson.toString());
    }
}
