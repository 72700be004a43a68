package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page names the callback that receives VSS upload progress; kept per web view.
 */
public class OnUploadToVSSProgressUpdated extends BaseAsyncJsApiHandler {
    public static final Map<String, String> progressCallback = new ConcurrentHashMap<>();

    @Override
    public void handleEvent(H5Event event) throws Exception {
        progressCallback.put(String.valueOf(event.getWebView().hashCode()), event.getCallbackId());
    }
}
