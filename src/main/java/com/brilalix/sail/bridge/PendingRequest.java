package com.brilalix.sail.bridge;

/**
 * A page's XHR/form body, handed over by the page before the request itself goes out.
 */
public class PendingRequest {
    public final String data;
    public final boolean submit;

    public PendingRequest(String data, boolean submit) {
        this.data = data;
        this.submit = submit;
    }

    @Override
    public String toString() {
        return "PendingRequest{submit=" + submit + ", length=" + (data == null ? 0 : data.length()) + "}";
    }
}
