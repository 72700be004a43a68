/*
 * Mutable holder for an intercepted WebView request; OIDCServerAuth.setRequestToken edits its
 * headers map in place.
 */
package com.brilalix.sail.feature.container.intercept.provider;

import java.util.Map;

public class NetRequest {
    public String method;
    public String url;
    public boolean isForMainFrame;
    public boolean isRedirect;
    public boolean hasGesture;
    public Map<String, String> headers;
    public String body;
}
