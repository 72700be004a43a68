/*
 * Looks up an authenticator session for each AAID in a group and wraps each one in an
 * AuthenticatorRecord. Only after every lookup succeeds does it store the group, context and
 * callback, which subclasses use to drive the actual registration.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.id.AuthenticatorLookupHandler;
import com.brilalix.sail.id.AuthenticatorSession;
import com.brilalix.sail.id.OperationEntryHolder;
import com.brilalix.sail.id.PagedRegistrationOperation;
import com.brilalix.sail.id.RegistrationContext;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one AuthenticatorRecord per AAID in group.getAaids(), added in that order, so list positions
 * follow the group's AAID order.
 */
public abstract class AbstractRegistrationTask extends AuthenticatorLookupHandler implements PagedRegistrationOperation {
    /**
     * Raw list of AuthenticatorRecord; startRegistration appends to it without clearing, so a
     * second call adds to the records of the first.
     */
    public List authenticators = new ArrayList(); // List<AuthenticatorRecord>
    public RegistrationContext context;
    public RegistrationCallback callback;

    @Override
    public void startRegistration(AuthenticatorGroup group, RegistrationContext context, RegistrationCallback callback) {

        for (String aaid : group.getAaids()) {
            AuthenticatorSession session;
            try {
                session = findAuthenticator(group, aaid);
            } catch (Exception e) {
                callback.onError(Error.UNEXPECTED_ERROR);
                return;
            }
            OperationEntryHolder record = new AuthenticatorRecord();
            record.entry = session;
            authenticators.add(record);
        }

        setOperation(group);
        this.context = context;
        this.callback = callback;
    }

    public RegistrationContext getContext() {
        return context;
    }

    public RegistrationCallback getCallback() {
        return callback;
    }

    public List getAuthenticators() {
        return authenticators;
    }
}
