/*
 * Abstract base that stores an AuthenticatorGroup and finds authenticator sessions by AAID within
 * a group's provider. Its server request and UI cancel methods do nothing. The accessors read the
 * stored operation, so setOperation must run before getAuthenticatorsHolder or
 * getAuthenticatorNames.
 */
package com.brilalix.sail.id;

import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;

import strings.StringDecoder;

public abstract class AuthenticatorLookupHandler implements CancellableServerOperation {
    public AuthenticatorGroup operation;

    @Override
    public void cancelAuthenticationUI() {
    }

    @Override
    public void sendServerRequest(int requestIndex, String message, CancellableServerOperation.ServerCallback callback) {
    }

    // Returns the first authenticator of the operation's provider with the given AAID
    public AuthenticatorSession findAuthenticator(AuthenticatorGroup group, String aaid) {
        AuthenticatorSession entry = null;
        // Scans the group provider's sessions in order, and the first whose AAID equals the given
        // one wins; a null aaid throws a NullPointerException here.
        for (AuthenticatorSession item : group.getProvider().getAuthenticators()) {
            if (aaid.equals(item.getCallback().getAuthenticator().getAaid())) {
                entry = item;
                break;
            }
        }
        if (entry != null) {
            return entry;
        }
        // The error text uses the provider name of the stored operation, so that field must be set
        // or this line throws a NullPointerException; the message is logged, then thrown.
        String message = StringDecoder.decode(16274) + aaid + StringDecoder.decode(16275) + this.operation.getProvider().getName();
        Logger2.logError(message);
        throw new RuntimeException(message);
    }

    public void setOperation(AuthenticatorGroup operation) {
        this.operation = operation;
    }

    public AuthenticatorGroup getOperation() {
        return this.operation;
    }

    public com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry getAuthenticatorsHolder() {
        return this.operation.getProvider();
    }

    public String[] getAuthenticatorNames() {
        return this.operation.getAaids();
    }
}
