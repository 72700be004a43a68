package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * The authenticator that failed, offered for a backup choice.
 */
public class BackupAuthenticatorInfo {
    public Authenticator authenticator;

    public BackupAuthenticatorInfo() {
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

}
