package com.brilalix.sail.support;

import android.webkit.WebResourceResponse;

import com.brilalix.sail.feature.container.intercept.provider.NetResponse;

import java.util.HashMap;

/**
 * Converts a WebView response for the auth code, and shortens tokens for logs.
 */
public class ResponseUtils {
    public static NetResponse toNetResponse(WebResourceResponse response) {
        NetResponse net = new NetResponse();
        net.code = response.getStatusCode();
        net.msg = response.getReasonPhrase();
        net.mimeType = response.getMimeType();
        net.encoding = response.getEncoding();
        net.body = response.getData();
        net.headers = response.getResponseHeaders() == null ? new HashMap<>() : response.getResponseHeaders();
        return net;
    }

    public static String shorten(String token) {
        if (token == null || token.length() <= 8) return token;
        return token.substring(0, 4) + "..." + token.substring(token.length() - 4);
    }
}
