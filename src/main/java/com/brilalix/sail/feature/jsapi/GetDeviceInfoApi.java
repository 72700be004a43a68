/*
 * Gathers device and screen facts for a web page into one JSON object: OS release, model, a fixed
 * value, screen width, usable height, density, status-bar size in dp and a constant 0.
 */
package com.brilalix.sail.feature.jsapi;

import android.content.Context;
import android.os.Build;

import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util.ScreenHelper;
import com.brilalix.sail.app.AppContext;

import strings.StringDecoder;

import org.json.JSONObject;

public class GetDeviceInfoApi extends BaseAsyncJsApiHandler {
    @Override
    public void handleEvent(H5Event event) throws Exception {
        Context context = event.getH5Activity();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(171), Build.VERSION.RELEASE);
        jsonObject.put(StringDecoder.decode(172), Build.MODEL);
        jsonObject.put(StringDecoder.decode(173), StringDecoder.decode(174));
        jsonObject.put(StringDecoder.decode(175), String.valueOf(ScreenHelper.getInstance().getScreenWidth()));
        // The application context stands in when the event carries no activity. The width above
        // needs no context, but the remaining values do.
        if (context == null) {
            context = AppContext.getContext();
        }
        // The reported height is the real screen height minus the status bar, so 2400 minus 96
        // gives 2304. Every value except the final 0 is sent as a string.
        jsonObject.put(StringDecoder.decode(176), String.valueOf(ScreenHelper.getInstance().getRealScreenHeight() - ScreenHelper.getInstance().getStatusBarHeight(context)));
        jsonObject.put(StringDecoder.decode(177), String.valueOf(context.getResources().getDisplayMetrics().density));
        jsonObject.put(StringDecoder.decode(178), String.valueOf(ScreenHelper.getInstance().getStatusBarDp(context)));
        jsonObject.put(StringDecoder.decode(179), 0);
        sendSuccessResultCallback(jsonObject.toString());
    }

}
