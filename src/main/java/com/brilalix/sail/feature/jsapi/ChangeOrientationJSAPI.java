/*
 * Switches the screen between landscape and portrait on a JS call. The activity's orientation is
 * set through ContainerOrientationManager, and the current page's orientation config is then
 * updated to match. Any other orientation value throws ParamCheckException instead of sending a
 * fail callback.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.export.provider.orientation.OrientationEnum;
import com.brilalix.sail.feature.container.ContainerOrientationManager;
import com.brilalix.sail.feature.container.SailWebViewFragment;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.webview.SailPageHost;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更设备屏幕的横竖版
 */
public class ChangeOrientationJSAPI extends BaseAsyncJsApiHandler {
    private static final String LANDSCAPE = null;
    private static final String PORTRAIT = null;

    static {
        StringDecoder.initFields(ChangeOrientationJSAPI.class, 350);
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        OrientationBean bean = fromJsonString(event.getData(), OrientationBean.class);

        String orientation = bean.orientation;
        // Only two exact strings are accepted, and both branches send the same success string.
        if (orientation.equals(StringDecoder.decode(15462))) {
            ContainerOrientationManager.setLandscape(event.getH5Activity());
            //将当前页面的orientation设置成横屏
            updatePageStatus(event, OrientationEnum.LANDSCAPE);
            sendSuccessResultCallback(StringDecoder.decode(15461));
        } else if (orientation.equals(StringDecoder.decode(15460))) {
            ContainerOrientationManager.setPortrait(event.getH5Activity());
            //将当前页面的orientation设置成竖屏
            updatePageStatus(event, OrientationEnum.PORTRAIT);
            sendSuccessResultCallback(StringDecoder.decode(15461));
        } else {
            // The exception leaves handleEvent, so reporting this error is up to whatever called
            // the handler.
            throw new ParamCheckException(StringDecoder.decode(15463));
        }
    }

    /**
     * Prefers the fragment's page and falls back to the activity only when the event has no
     * fragment. In either case the page is updated only when that host is a SailPageHost.
     */
    private void updatePageStatus(H5Event event, OrientationEnum orientationEnum) {
        SailWebViewFragment fragment = (SailWebViewFragment) event.getH5Fragment();
        if (fragment != null) {
            if (event.getH5Fragment() instanceof SailPageHost) {
                // getWebPage is called on the cast fragment once the instanceof check confirms it
                // also implements SailPageHost.
                fragment.getWebPage().getOrientationConfig().setOrientation(orientationEnum);
            }
        }
        else {
            if (event.getH5Activity() != null) {
                if (event.getH5Activity() instanceof SailPageHost) {
                    ((SailPageHost) event.getH5Activity()).getWebPage().getOrientationConfig().setOrientation(orientationEnum);
                }
            }
        }
    }

    public static class OrientationBean extends JsonBean {
        String orientation;

        @Override
        public void checkParam() throws ParamCheckException {
            // The base checks run before the orientation check.
            super.checkParam();
            // A null or empty orientation fails here; any other value passes and is rejected later
            // in handleEvent if it is unknown.
            if (TextUtils.isEmpty(orientation)) {
                throw new ParamCheckException(StringDecoder.decode(1737));
            }
        }

        @Override
        public void realParse(JSONObject json) throws JSONException, ParamCheckException {

            // optString returns an empty string for a missing key, which checkParam then rejects.
            orientation = json.optString(StringDecoder.decode(1738));
        }
    }
}
