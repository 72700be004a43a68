/*
 * Mutable holder for a response whose body stream is read into text on demand.
 */
package com.brilalix.sail.feature.container.intercept.provider;

import android.text.TextUtils;

import com.brilalix.sail.io.StreamUtils;

import java.io.InputStream;
import java.util.Map;

public class NetResponse {
    public InputStream body;
    public String mimeType;
    public String encoding;
    public int code;
    public String msg;
    public Map<String, String> headers;
    private String content;

    /**
     * Caches the body text, but the cache test is isEmpty, so an empty read is tried again on the
     * next call.
     */
    public String asText() {
        if (TextUtils.isEmpty(content)) {
            content = StreamUtils.readString(body);
        }
        return content;
    }

}
