package com.qualevik.fido.client.sdk.model;

/**
 * UAF extension: id, base64url data and whether an unknown extension fails the operation.
 */
public class Extension {
    public String id;
    public String data;
    public boolean fail_if_unknown;

    public Extension() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isFail_if_unknown() {
        return fail_if_unknown;
    }

    public void setFail_if_unknown(boolean fail_if_unknown) {
        this.fail_if_unknown = fail_if_unknown;
    }

}
