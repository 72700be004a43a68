/*
 * Abstract authenticator registry that keeps sessions in a HashMap under their authenticator's
 * AAID. It starts deregistration, registration and authentication the same way: it asks the
 * subclass for a step object, stores it as currentOperation and delegates to it. Later server
 * requests and UI cancels go to whichever step was started last.
 */
package com.brilalix.sail.id;

import com.brilalix.sail.auth3.OperationListener;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseUafOperation implements com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry {
    public CancellableServerOperation currentOperation;
    /**
     * Adding a session whose AAID is already present replaces the earlier one; getAuthenticators
     * returns the values in HashMap order.
     */
    public Map authenticatorsByAaid = new HashMap();

    public abstract DeregistrationOperation createDeregistrationStep();

    /**
     * Supplies the PagedAuthenticationOperation used by startAuthentication, while createAuthStep
     * supplies the PagedRegistrationOperation used by startRegistration.
     */
    public abstract PagedAuthenticationOperation createRegistrationStep();

    public abstract PagedRegistrationOperation createAuthStep();

    @Override
    public AuthenticatorSession[] getAuthenticators() {
        return (AuthenticatorSession[]) this.authenticatorsByAaid.values().toArray(new AuthenticatorSession[this.authenticatorsByAaid.size()]);
    }

    @Override
    public AuthenticatorSession getAuthenticator(String aaid) {
        return (AuthenticatorSession) this.authenticatorsByAaid.get(aaid);
    }

    @Override
    public void addAuthenticator(AuthenticatorSession session) {
        this.authenticatorsByAaid.put(session.getCallback().getAuthenticator().getAaid(), session);
    }

    @Override
    public void startDeregistration(DeregistrationInfo info, DeregistrationOperation.DeregistrationCallback callback) {
        DeregistrationOperation stack = createDeregistrationStep();
        this.currentOperation = stack;
        ((OperationListener) stack).onOperationResult(this);
        stack.startDeregistration(info, callback);
    }

    @Override
    public void startRegistration(AuthenticatorGroup operation, RegistrationContext context, PagedRegistrationOperation.RegistrationCallback callback) {
        PagedRegistrationOperation stack = createAuthStep();
        // Starting any operation replaces currentOperation, so a step begun earlier no longer
        // receives server requests or UI cancels.
        this.currentOperation = stack;
        stack.startRegistration(operation, context, callback);
    }

    @Override
    public void startAuthentication(AuthenticatorGroup operation, RegistrationState state, PagedAuthenticationOperation.PagedAuthenticationCallback callback) {
        PagedAuthenticationOperation stack = createRegistrationStep();
        this.currentOperation = stack;
        stack.startAuthentication(operation, state, callback);
    }

    @Override
    public void sendServerRequest(int requestIndex, String message, CancellableServerOperation.ServerCallback callback) {
        CancellableServerOperation cancellableServerOperation = this.currentOperation;
        if (cancellableServerOperation != null) {
            cancellableServerOperation.sendServerRequest(requestIndex, message, callback);
        } else {
            // No operation running: report back without a result
            callback.onError(null);
        }
    }

    @Override
    public void cancelAuthenticationUI() {
        CancellableServerOperation cancellableServerOperation = this.currentOperation;
        if (cancellableServerOperation != null) {
            cancellableServerOperation.cancelAuthenticationUI();
        }
    }
}
