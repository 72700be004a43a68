/*
 * Adds to OperationState the authenticator progress lists, a step index, an account request and
 * user-facing text for a registration or authentication run. reset returns it to a fresh start.
 * The copy constructor copies the pending and finished lists into new lists of its own. mergeWith
 * appends another state's groups and authenticators.
 */
package com.brilalix.sail.id;

import com.brilalix.sail.auth3.AccountManager;
import com.brilalix.sail.auth3.AccountSelector;

import java.util.ArrayList;
import java.util.List;

public class RegistrationState extends OperationState {
    public UafAuthenticationCallbackAdapter callbacks;
    public List finishedAuthenticators = new ArrayList();
    public List pendingAuthenticators = new ArrayList();
    public AccountManager request;
    public int stepIndex;
    public String message;
    public String transactionText;
    public List updatedAaids = new ArrayList();
    public String userName;
    public String category;
    public int policy;
    public boolean exCallback;
    public boolean useNewFinalChallenge;

    public RegistrationState() {
    }

    /**
     * Beyond the base fields only callbacks and the two authenticator lists are copied; stepIndex,
     * message, user, category and policy keep their defaults.
     */
    public RegistrationState(RegistrationState state) {
        super(state);
        this.callbacks = state.callbacks;
        this.pendingAuthenticators.addAll(state.pendingAuthenticators);
        this.finishedAuthenticators.addAll(state.finishedAuthenticators);
    }

    public void reset() {
        this.pendingAuthenticators = new ArrayList();
        this.finishedAuthenticators = new ArrayList();
        this.message = null;
        this.stepIndex = 0;
        // Every reset installs a fresh AccountSelector as the request.
        this.request = new AccountSelector();
        this.done = false;
        this.operations = null;
        this.nextIndex = 0;
        this.pendingOperations = null;
        this.attemptCounter = null;
    }

    public void mergeWith(RegistrationState state) {
        super.mergeFrom(state);
        this.pendingAuthenticators.addAll(state.pendingAuthenticators);
        this.finishedAuthenticators.addAll(state.finishedAuthenticators);
    }
}
