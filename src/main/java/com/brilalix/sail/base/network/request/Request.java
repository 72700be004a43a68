package com.brilalix.sail.base.network.request;

import java.util.Map;

/**
 * One HTTP request of the SDK's client.
 */
public class Request {
    private final String url;
    private final Method method;
    private final Map<String, String> headers;
    private final byte[] body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public static class Builder {
        private String url;
        private Method method = Method.GET;
        private Map<String, String> headers;
        private byte[] body;

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withMethod(Method method) {
            this.method = method;
            return this;
        }

        public Builder withRequestHeader(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder withRequestBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
