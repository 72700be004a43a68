/*
 * Answers a web page's request for stored data. It tries StorageDataAccess first when storage is
 * ready and otherwise uses DataUtil's asynchronous lookup. Before either lookup, the request bean
 * is scoped to the calling SailWebView's group.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsapi.bean.GetDataBean;
import com.brilalix.sail.feature.jsapi.uitl.DataUtil;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.util.HashMap;

import strings.StringDecoder;

/**
 * 获取数据
 */
public class GetDataJsApi extends BaseAsyncJsApiHandler {

    @Override
    public void handleEvent(H5Event event) throws Exception {
        GetDataBean bean = (GetDataBean) fromJsonString(event.getData(), GetDataBean.class);
        if (bean == null) {
            sendFailResultCallback(StringDecoder.decode(4230), StringDecoder.decode(4228), StringDecoder.decode(4229));
            return;
        }
        if (event.getWebView() != null && event.getWebView() instanceof SailWebView) {
            // Data is looked up within the web view's group; other web view types keep whatever
            // groupId the bean was parsed with.
            bean.groupId = ((SailWebView) event.getWebView()).getGroupId();
        }
        // Fast path: a non-empty synchronous result is wrapped in a one-key JSON object. If
        // storage isn't ready or the value is empty, the request falls through to the async
        // lookup.
        if (StorageDataAccess.isStorageReady()) {
            String setResult = StorageDataAccess.getData(bean);
            if (!TextUtils.isEmpty(setResult)) {
                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                stringObjectHashMap.put(StringDecoder.decode(4231), setResult);
                String jsonString = toJsonString(stringObjectHashMap);
                sendSuccessResultCallback(jsonString);
                return;
            }
        }
        // The async result is sent as-is, not wrapped like the fast path's, and is posted to the
        // web view's thread; if the web view is gone by then, no reply is sent. An empty result
        // fails straight from the callback's thread.
        DataUtil.getDataAsync(bean, result -> {
            if (TextUtils.isEmpty(result)) {
                String defaultErrMsg = StringDecoder.decode(4227);
                sendFailResultCallback(StringDecoder.decode(4226), defaultErrMsg, defaultErrMsg);
                return;
            }
            if (event.getWebView() != null) {
                event.getWebView().post(() -> sendSuccessResultCallback(result));
            }
        });
    }
}
