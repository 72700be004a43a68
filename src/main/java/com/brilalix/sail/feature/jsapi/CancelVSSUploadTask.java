/*
 * Cancels the VSS upload tasks named in the event data. It returns one JSON entry for each result
 * from VSSUploadManager, placed in an array under a single key of the result object.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.module2.ModuleAvailability;
import com.brilalix.sail.feature.jsapi.upload.VSSCancelBean;
import com.brilalix.sail.feature.jsapi.upload.VSSUploadManager;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.model5.JsonEntry;

import java.util.List;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelVSSUploadTask extends BaseAsyncJsApiHandler {

    @Override
    public void handleEvent(H5Event event) throws Exception {
        // Both availability checks must pass before the data is read. Each failure sends its own
        // message, with the same code and detail strings.
        if (!ModuleAvailability.checkBridgeEnabled()) {
            sendFailResultCallback(StringDecoder.decode(15858), StringDecoder.decode(15859),
                            StringDecoder.decode(15857));
            return;
        }
        if (!ModuleAvailability.checkCoreModule()) {
            sendFailResultCallback(StringDecoder.decode(15858), StringDecoder.decode(15860),
                            StringDecoder.decode(15857));
            return;
        }
        VSSCancelBean bean = fromJsonString(event.getData(), VSSCancelBean.class);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // The array is put into the object before it is filled; later additions still appear
        // because the object holds that same array.
        jsonObject.put(StringDecoder.decode(15861), jsonArray);
        List<JsonEntry> result = VSSUploadManager.getInstance().cancelUploads(bean.uploadTasks);
        for (JsonEntry entry : result)
            jsonArray.put(entry.toJson());
        sendSuccessResultCallback(jsonObject.toString());
    }
}
