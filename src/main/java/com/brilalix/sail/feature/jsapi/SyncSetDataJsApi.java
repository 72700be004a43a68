/*
 * Stores page data synchronously, tagging it with the group id of the hosting SailWebView when
 * there is one. When storage is ready, the write goes through StorageDataAccess, and only a FAILED
 * result changes the response. Otherwise it falls back to DataUtil.setData, where only
 * ERROR_NO_AES_KEY changes it. Any other put result reaches the same final response.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsapi.bean.SetDataBean;
import com.brilalix.sail.feature.jsapi.uitl.DataUtil;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseSyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import strings.StringDecoder;

/**
 * 存储H5数据数据
 *
 */
public class SyncSetDataJsApi extends BaseSyncJsApiHandler {
    @Override
    public String handleEvent(H5Event event) throws Exception {
        // get param
        SetDataBean bean = fromJsonString(event.getData(), SetDataBean.class);
        String value = StringDecoder.decode(11417);
        if (bean == null) {
            return value;
        }
        //存数据
        if (event.getWebView() != null && event.getWebView() instanceof SailWebView) {
            // The group id is set before either write path runs, so both paths store the entry
            // under the webview's group. For any other kind of webview, the bean keeps the value
            // parsed from the request.
            bean.groupId = ((SailWebView) event.getWebView()).getGroupId();
        }
        if (StorageDataAccess.isStorageReady()) {
            if (StorageDataAccess.setData(bean) == DataUtil.PutResult.FAILED) {
                return buildResponse(StringDecoder.decode(11418), StringDecoder.decode(11419), null);
            }
        } else if (DataUtil.setData(bean, false) == DataUtil.PutResult.ERROR_NO_AES_KEY) {
            // 没有AES密钥，无法加密
            return buildResponse(StringDecoder.decode(11420), StringDecoder.decode(11421), null);
        }
        return buildResponse(StringDecoder.decode(11422), value, value);

    }
}
