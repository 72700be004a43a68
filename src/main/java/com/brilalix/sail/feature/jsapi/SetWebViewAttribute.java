/*
 * Sets the background color of the web view from a color string in the request, passing opaque
 * white (0xFFFFFFFF) as the fallback to ColorUtils.parseColorOr. It then sends a fixed success
 * result.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util.ColorUtils;

import strings.StringDecoder;

import org.json.JSONObject;

public class SetWebViewAttribute extends BaseAsyncJsApiHandler {
    public static class WebViewAttributeBean extends JsonBean{
        String color ;
        @Override
        public void realParse(JSONObject jsonObject) {
            // optString without a default gives "" for a missing key, and that "" goes to
            // parseColorOr like any other string.
            color = jsonObject.optString(StringDecoder.decode(15862)) ;
        }
    }

    @Override
    public void handleEvent(H5Event h5Event) throws Exception {

        WebViewAttributeBean data = (WebViewAttributeBean) fromJsonString(h5Event.getData(), WebViewAttributeBean.class) ;
        int color = ColorUtils.parseColorOr(data.color , 0xFFFFFFFF) ;
        h5Event.getWebView().setBackgroundColor(color) ;
        sendSuccessResultCallback(StringDecoder.decode(19134));
    }
}
