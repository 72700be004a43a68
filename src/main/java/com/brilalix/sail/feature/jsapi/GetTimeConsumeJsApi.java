package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.base.util.SailJsApiErrorCode;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

/**
 * Times a page load: the start and end marks are kept under the page's key, and the page reads
 * the time the load took.
 */
public class GetTimeConsumeJsApi extends BaseAsyncJsApiHandler {
    private static final Map<String, Long> starts = new ConcurrentHashMap<>();
    private static final Map<String, Long> ends = new ConcurrentHashMap<>();

    public static void setTimeRecordStart(String key) {
        starts.put(key, System.currentTimeMillis());
        ends.remove(key);
    }

    public static void setTimeRecordEnd(String key) {
        if (starts.containsKey(key)) ends.put(key, System.currentTimeMillis());
    }

    public static void clearData(String key) {
        starts.remove(key);
        ends.remove(key);
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        String key = StringDecoder.decode(3877) + event.getWebView().hashCode();
        Long start = starts.get(key);
        Long end = ends.get(key);
        if (start == null || end == null) {
            sendFailResultCallback(SailJsApiErrorCode.ERROR_CODE_FAIL, null, null);
            return;
        }
        JSONObject result = new JSONObject();
        result.put("start", start);
        result.put("end", end);
        result.put("cost", end - start);
        sendSuccessResultCallback(result.toString());
    }
}
