/*
 * Handles a synchronous page call that removes a batch of locally stored entries. The request JSON
 * is parsed into a RemoveLocalDataBean and storage readiness is checked. The list that
 * StorageDataAccess.removeLocalData returns then decides which of two responses is built. A null
 * bean or unready storage returns early without touching the stored data.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.feature.jsapi.bean.RemoveLocalDataBean;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseSyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.util.List;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 客户端批量删除本地数据
 */
public class SyncRemoveLocalBatchDataJsApi extends BaseSyncJsApiHandler {
    @Override
    public String handleEvent(H5Event h5Event) throws Exception {
        // A null bean is answered right away with its own response, before storage is consulted at
        // all.
        RemoveLocalDataBean bean = fromJsonString(h5Event.getData(), RemoveLocalDataBean.class);
        String success = StringDecoder.decode(1413);
        if (bean == null) {
            return buildResponse(StringDecoder.decode(1414), StringDecoder.decode(1415), success);
        }

        // 存储未就绪快速返回失败
        if (!StorageDataAccess.isStorageReady()) {
            return buildResponse(StringDecoder.decode(1417),
                    StringDecoder.decode(1416), null);
        }

        // 调用逐key删除逻辑，返回结果列表
        List<String> deletedKeys = StorageDataAccess.removeLocalData(bean);
        // Only an empty returned list takes the first response. Any returned key, even a single
        // one, moves the call to the branch that echoes the keys back to the page.
        boolean allSuccess = deletedKeys.isEmpty();

        if (allSuccess) {
            return buildResponse(StringDecoder.decode(1418), StringDecoder.decode(1419), success);
        } else {
            // 构造data字段（JSONObject）
            JSONObject dataObj = new JSONObject();
            // Wrapped in a JSONArray, so the page receives the returned keys as an array.
            dataObj.put(StringDecoder.decode(1420), new JSONArray(deletedKeys));
            String responseData = dataObj.toString();
            return buildResponse(StringDecoder.decode(1421), success, responseData);
        }
    }
}
