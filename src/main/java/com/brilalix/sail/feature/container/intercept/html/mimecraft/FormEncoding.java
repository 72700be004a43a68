/*
 * Builds a form-encoded body part. The Builder joins URL-encoded name=value pairs with '&', build
 * turns the text into bytes, and writeBodyTo copies those bytes out unchanged. Every instance
 * reports the same unmodifiable header map with a single entry.
 */
package com.brilalix.sail.feature.container.intercept.html.mimecraft;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import njawb.aj;

public final class FormEncoding implements Part {
    private final byte[] body;
    private static final Map defaultHeaders = Collections.singletonMap(aj.b(9641), aj.b(9642));

    private FormEncoding(String content) {
        try {
            this.body = content.getBytes(aj.b(9643));
        } catch (UnsupportedEncodingException e) {
            // A failure to encode surfaces as an unchecked exception whose message includes the
            // full content.
            throw new IllegalArgumentException(aj.b(9644) + content, e);
        }
    }

    @Override
    public Map getHeaders() {
        return defaultHeaders;
    }

    @Override
    public void writeBodyTo(OutputStream out) throws IOException {
        out.write(this.body);
    }

    public static class Builder {
        private final StringBuilder content = new StringBuilder();

        public FormEncoding.Builder add(String name, String value) {
            String charset = aj.b(16293);
            // The separator goes before every pair except the first: add("a","b") followed by
            // add("c","d") yields a=b&c=d.
            if (this.content.length() > 0) {
                this.content.append('&');
            }

            try {
                this.content.append(URLEncoder.encode(name, charset)).append('=').append(URLEncoder.encode(value, charset));
                return this;
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }

        public FormEncoding build() {
            // A builder with no pairs cannot build, so every FormEncoding has a non-empty body.
            if (this.content.length() == 0) {
                throw new IllegalStateException(aj.b(16294));
            } else {
                return new FormEncoding(this.content.toString());
            }
        }
    }
}
