package com.brilalix.sail.feature.jsapi;

import android.webkit.WebView;

import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

/**
 * Keeps each page's load figures (load start, container start, previous page, init state) for
 * the page to read.
 */
public class GetPerformanceDataJsApi extends BaseAsyncJsApiHandler {
    private static final Map<String, JSONObject> data = new ConcurrentHashMap<>();

    private static JSONObject entry(WebView webView) {
        String key = StringDecoder.decode(3881) + webView.hashCode();
        JSONObject json = data.get(key);
        if (json == null) {
            json = new JSONObject();
            data.put(key, json);
        }
        return json;
    }

    public static void setLoadUrlStart(WebView webView, long time) {
        try {
            entry(webView).put("loadUrlStart", time);
        } catch (Exception ignored) {
        }
    }

    public static void setPerformanceData(WebView webView, long startTime, String prePageUrl, String initInfo) {
        try {
            entry(webView).put("containerStart", startTime).put("prePageUrl", prePageUrl).put("init", initInfo);
        } catch (Exception ignored) {
        }
    }

    public static void clearData(String key) {
        data.remove(key);
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        sendSuccessResultCallback(entry(event.getWebView()).toString());
    }
}
