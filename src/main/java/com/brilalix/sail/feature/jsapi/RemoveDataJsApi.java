/*
 * Removes stored data entries from two stores and reports every key that was removed. When the
 * event comes from a SailWebView, that view's group id overwrites the bean's groupId, so the
 * removal is scoped to the page's own group. Removal runs first on StorageDataAccess, but only
 * when storage is ready, and then always on DataUtil. Keys from both stores are merged in a set,
 * so a key removed from both appears once, and they are returned as a JSON array inside a JSON
 * object.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.common.lifecycle.ActivityResultCallback;
import com.brilalix.sail.common.lifecycle.SailLifecycleCallback;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsapi.bean.RemoveDataBean;
import com.brilalix.sail.feature.jsapi.uitl.DataUtil;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 删除存储区中数据
 */
public class RemoveDataJsApi extends BaseAsyncJsApiHandler {

    @Override
    public void handleEvent(H5Event event) throws Exception {
        RemoveDataBean bean = fromJsonString(event.getData(), RemoveDataBean.class);
        // A null bean ends the call without sending any callback.
        if (bean == null) {
            return;
        }
        //获取groupId
        if (event.getWebView() != null && event.getWebView() instanceof SailWebView) {
            SailWebView webView = (SailWebView) event.getWebView();
            bean.groupId = webView.getGroupId();
        }
        // A HashSet removes duplicate keys when both stores report the same key.
        Set<String> removeKeys = new HashSet<>();

        //先从存储区删
        if (StorageDataAccess.isStorageReady()) {
            removeKeys.addAll(StorageDataAccess.removeData(bean));
        }

        //再开始删除DataUtil中的
        removeKeys.addAll(DataUtil.removeData(bean));

        JSONObject resultJson = new JSONObject();
        // Copied to a list and wrapped in a JSONArray so that the keys are stored as a JSON array.
        // Their order is not defined.
        List<String> keyList = new ArrayList<>(removeKeys);
        resultJson.put(StringDecoder.decode(3739), new JSONArray(keyList));

        sendSuccessResultCallback(resultJson.toString());
    }

    /**
     * This handler needs no lifecycle callback or activity-result callback, so both methods return
     * null.
     */
    @Override
    public SailLifecycleCallback getLifecycleCallback() {
        return null;
    }

    @Override
    public ActivityResultCallback getActivityResultCallback() {
        return null;
    }
}
