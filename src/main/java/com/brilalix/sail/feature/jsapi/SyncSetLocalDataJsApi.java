/*
 * Stores page data locally in a synchronous call, always through StorageDataAccess. Unlike the
 * general set-data handler, there is no fallback write when storage is not ready, so that case
 * returns an error response at once.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.feature.jsapi.bean.SetLocalDataBean;
import com.brilalix.sail.feature.jsapi.uitl.DataUtil;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseSyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import strings.StringDecoder;

/**
 * 存储H5本地数据
 *
 */
public class SyncSetLocalDataJsApi extends BaseSyncJsApiHandler {
    @Override
    public String handleEvent(H5Event event) throws Exception {
        // get param
        SetLocalDataBean bean = fromJsonString(event.getData(), SetLocalDataBean.class);
        String fail = StringDecoder.decode(20184);
        if (bean == null) {
            // A null bean returns before the readiness check, so storage state is never queried
            // for unparsable input.
            return buildResponse(StringDecoder.decode(20185), StringDecoder.decode(20186), fail);
        }
        if (!StorageDataAccess.isStorageReady()) {
            return buildResponse(StringDecoder.decode(20187),
                    StringDecoder.decode(20188), null);
        }
        //存储数据 若失败返回失败
        DataUtil.PutResult result = StorageDataAccess.setLocalData(bean);
        // Only FAILED is treated as an error here; every other PutResult falls through to the
        // final response.
        if (result == DataUtil.PutResult.FAILED) {
            return buildResponse(StringDecoder.decode(20189), StringDecoder.decode(20190), null);
        }

        return buildResponse(StringDecoder.decode(20191), fail, fail);

    }

}
