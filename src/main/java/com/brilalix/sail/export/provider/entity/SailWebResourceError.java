package com.brilalix.sail.export.provider.entity;

/**
 * A load error: an error or HTTP status code and its description.
 */
public class SailWebResourceError {
    private final int code;
    private final String description;

    public SailWebResourceError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
