package com.qualevik.fido.client.sdk.model;

/**
 * UAF registration request.
 */
public class RegistrationRequest extends UafRequestWithPolicy {
    public String username;

    public RegistrationRequest() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
