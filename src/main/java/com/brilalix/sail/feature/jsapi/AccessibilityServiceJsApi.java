/*
 * Answers a JS call with whether accessibility is active for the event's activity. The answer goes
 * into a one-entry map, which is turned into JSON and sent as the success result; this handler
 * sends no failure callback itself.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.base.util.AccessibilityUtils;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.util.HashMap;

import strings.StringDecoder;

/**
 * 无障碍服务
 */
public class AccessibilityServiceJsApi extends BaseAsyncJsApiHandler {

    @Override
    public void handleEvent(H5Event event) throws Exception {
        boolean isAccessibilityActive = AccessibilityUtils.isAccessibilityActive(event.getH5Activity());
        HashMap<String, Object> result = new HashMap<>();
        result.put(StringDecoder.decode(19199), isAccessibilityActive);
        sendSuccessResultCallback(toJsonString(result));
    }
}
