package com.qualevik.fido.client.sdk.model;

/**
 * ASM response: status code and extensions.
 */
public class AsmResponse {
    public short statusCode;
    public Extension[] exts;

    public AsmResponse() {
    }

    public short getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }

    public Extension[] getExts() {
        return exts;
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }

}
