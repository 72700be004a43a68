/*
 * Reads locally stored data for a web page through StorageDataAccess and answers with it wrapped
 * in a one-key JSON object. There is no asynchronous fallback: a null bean, storage that isn't
 * ready, or an empty value each ends in a failure reply.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.feature.jsapi.bean.GetLocalDataBean;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.util.HashMap;

import strings.StringDecoder;

/**
 * 获取本地数据
 */
public class GetLocalDataJsApi extends BaseAsyncJsApiHandler {

    @Override
    public void handleEvent(H5Event event) throws Exception {
        GetLocalDataBean bean = (GetLocalDataBean) fromJsonString(event.getData(), GetLocalDataBean.class);
        if (bean == null) {
            sendFailResultCallback(StringDecoder.decode(6632), StringDecoder.decode(6633), StringDecoder.decode(6631));
            return;
        }
        // Storage must be ready before getLocalData is called; if it isn't, the page gets a
        // failure at once.
        if (!StorageDataAccess.isStorageReady()) {
            sendFailResultCallback(StringDecoder.decode(6635), StringDecoder.decode(6634), null);
            return;
        }
        String localData = StorageDataAccess.getLocalData(bean);
        if (!TextUtils.isEmpty(localData)) {
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put(StringDecoder.decode(6636), localData);
            String jsonString = toJsonString(stringObjectHashMap);
            sendSuccessResultCallback(jsonString);
        } else {
            // Null and empty values alike count as not found.
            sendFailResultCallback(StringDecoder.decode(6637), StringDecoder.decode(6631), StringDecoder.decode(6631));
        }
    }
}
