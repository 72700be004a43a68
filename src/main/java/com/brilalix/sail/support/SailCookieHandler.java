package com.brilalix.sail.support;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shares cookies between the container's own HTTP requests and the WebView: cookies received are
 * also given to the WebView's cookie store, and the WebView's cookies go out with each request.
 */
public class SailCookieHandler extends CookieManager {

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        super.put(uri, responseHeaders);
        android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    webCookies.setCookie(uri.toString(), cookie);
                }
            }
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        String cookie = android.webkit.CookieManager.getInstance().getCookie(uri.toString());
        if (cookie != null && !cookie.isEmpty()) {
            return Collections.singletonMap("Cookie", Collections.singletonList(cookie));
        }
        return super.get(uri, requestHeaders);
    }
}
