/*
 * Adapts one caller-supplied registration callback to three SDK interfaces, forwarding each call
 * only when the matching listener is set. The constructor decides what is set. The
 * IUafRegistrationCallback form fills only the chooser and registration listeners, while the
 * IUafRegistrationExCallback form fills all three. A call whose listener is null returns without
 * doing anything, so any callback passed along with it is never invoked by this class.
 */
package com.brilalix.sail.id;

import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticate;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

public class CallbackForwarder implements IChooseAuthenticator, IExternalUafRegistrationCallback, IServerDataAuthenticate {
    public IChooseAuthenticator chooseListener;
    public IExternalUafRegistrationCallback registrationListener;
    public IServerDataAuthenticate serverDataListener;

    /**
     * serverDataListener stays null here, so onServerData is dropped.
     */
    public CallbackForwarder(IUafRegistrationCallback callback) {
        this.chooseListener = callback;
        this.registrationListener = callback;
    }

    public CallbackForwarder(IUafRegistrationExCallback callback) {
        this.chooseListener = callback;
        this.registrationListener = callback;
        this.serverDataListener = callback;
    }

    /**
     * Passes the matched authenticator groups and the selection callback through unchanged.
     */
    public void chooseAuthenticator(Authenticator[][] matchedAuthenticators, IChooseAuthenticatorCallback callback) {
        if (this.chooseListener != null) {
            this.chooseListener.chooseAuthenticator(matchedAuthenticators, callback);
        }
    }

    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
        if (this.chooseListener != null) {
            this.chooseListener.onPagedUIAuthenticatorsReady(pagedUIAuthenticators);
        }
    }

    public void onUafRegistrationComplete(String authenticatorResponseMsg) {
        if (this.registrationListener != null) {
            this.registrationListener.onUafRegistrationComplete(authenticatorResponseMsg);
        }
    }

    public void onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error error) {
        if (this.registrationListener != null) {
            this.registrationListener.onUafRegistrationFailed(error);
        }
    }

    /**
     * With the first constructor, serverDataListener is null, so this returns without calling the
     * given callback, and whoever waits on it gets no reply from here.
     */
    public void onServerData(String serverDataMsg, IServerDataAuthenticateCallback callback) {
        if (this.serverDataListener != null) {
            this.serverDataListener.onServerData(serverDataMsg, callback);
        }
    }
}
