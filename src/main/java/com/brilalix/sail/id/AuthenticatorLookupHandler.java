package com.brilalix.sail.id;

import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.discovery.ae;

import strings.StringDecoder;

/**
 * Base step whose UI cancel and server request do nothing. Subclasses override them.
 */
public abstract class AuthenticatorLookupHandler implements CancellableServerOperation {
    public ae operation;

    @Override
    public void cancelAuthenticationUI() {
    }

    /**
     * The callback is never invoked here, so a caller waiting on it gets no answer.
     */
    @Override
    public void sendServerRequest(int requestIndex, String message, CancellableServerOperation.ServerCallback callback) {
    }

    // Returns the first authenticator of the operation's provider with the given AAID
    public AuthenticatorSession findAuthenticator(ae operation2, String aaid) {
        // A null aaid throws NullPointerException at the equals call. When no session matches, the
        // error is logged and then thrown as RuntimeException.
        AuthenticatorSession entry = null;
        for (AuthenticatorSession item : operation2.a().a()) {
            if (aaid.equals(item.getCallback().getAuthenticator().getAaid())) {
                entry = item;
                break;
            }
        }
        if (entry != null) {
            return entry;
        }
        String message = StringDecoder.decode(16274) + aaid + StringDecoder.decode(16275) + this.operation.a().h();
        Logger2.logError(message);
        throw new RuntimeException(message);
    }

    public void setOperation(ae operation2) {
        this.operation = operation2;
    }

    public ae getOperation() {
        return this.operation;
    }

    public com.qualevik.fido.client.sdk.b.p getAuthenticatorsHolder() {
        return this.operation.a();
    }

    public String[] getAuthenticatorNames() {
        return this.operation.d();
    }
}
