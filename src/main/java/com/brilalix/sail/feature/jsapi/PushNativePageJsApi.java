package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.base.util.SailJsApiErrorCode;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.container.SailRequest;
import com.brilalix.sail.feature.jsapi.bean.BasePageBean;
import com.brilalix.sail.feature.jsapi.bean.CloseControl;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import org.json.JSONObject;

/**
 * Opens a native page through the app's OpenNativePageProvider; the page gets the provider's
 * result.
 */
public class PushNativePageJsApi extends BaseAsyncJsApiHandler {
    public static class NativePageBean extends BasePageBean {
        String data;

        @Override
        public void checkParam() throws ParamCheckException {
            checkCloseControl();
        }

        @Override
        public void realParse(JSONObject jsonObject) {
            JSONObject close = jsonObject.optJSONObject("closeControl");
            if (close != null) {
                closeControl = CloseControl.parse(close);
            }
            data = jsonObject.optString("data");
        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        NativePageBean bean = fromJsonString(event.getData(), NativePageBean.class);
        SailRequest request = new SailRequest.Builder()
                .withNativePageData(TextUtils.isEmpty(bean.data) ? null : bean.data)
                .withCloseMethod(bean.closeControl)
                .build();
        SailHybrid.startNativePage(event.getH5Activity(), request, (isSuccess, message) -> {
            if (isSuccess) {
                sendSuccessResultCallback(message);
            } else {
                sendFailResultCallback(SailJsApiErrorCode.ERROR_CODE_FAIL, message, null);
            }
        });
    }
}
