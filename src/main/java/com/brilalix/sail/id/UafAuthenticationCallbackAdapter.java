/*
 * Presents one callback object under all eight SDK listener interfaces and forwards each call to
 * the stored listener for that interface. The constructor decides which listeners are set: an
 * IUafAuthenticationCallback fills four, an IUafAuthenticationExCallback six and an
 * AuthenticationCallback all eight, each holding the same object. A call whose listener is null is
 * dropped, so any callback argument it carries is not answered through this adapter.
 */
package com.brilalix.sail.id;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.IAuthenticationListener;
import com.qualevik.fido.client.sdk.core.IChooseAccount;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IChooseBackupAuthenticator;
import com.qualevik.fido.client.sdk.core.IDisplayTransaction;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticate;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUserLockWarningListener;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

public class UafAuthenticationCallbackAdapter implements IAuthenticationListener, IChooseAccount, IChooseAuthenticator, IChooseBackupAuthenticator, IDisplayTransaction, IExternalUafAuthenticationCallback, IServerDataAuthenticate, IUserLockWarningListener {
    public IAuthenticationListener authenticationListener;
    public IChooseAccount accountChooser;
    public IChooseAuthenticator authenticatorChooser;
    public IChooseBackupAuthenticator backupChooser;
    public IExternalUafAuthenticationCallback externalCallback;
    public IDisplayTransaction transactionDisplay;
    public IServerDataAuthenticate serverDataHandler;
    public IUserLockWarningListener userLockListener;

    /**
     * Leaves serverDataHandler, backupChooser, authenticationListener and userLockListener null,
     * so server data, backup choice, failed attempts and lock warnings go nowhere.
     */
    public UafAuthenticationCallbackAdapter(IUafAuthenticationCallback callback) {
        this.accountChooser = callback;
        this.authenticatorChooser = callback;
        this.externalCallback = callback;
        this.transactionDisplay = callback;
    }

    /**
     * Adds server data and backup authenticator handling; failed-attempt and user-lock events are
     * still dropped.
     */
    public UafAuthenticationCallbackAdapter(IUafAuthenticationExCallback callback) {
        this.accountChooser = callback;
        this.authenticatorChooser = callback;
        this.externalCallback = callback;
        this.transactionDisplay = callback;
        this.serverDataHandler = callback;
        this.backupChooser = callback;
    }

    /**
     * The only constructor that sets every listener, so each forwarded call reaches the callback.
     */
    public UafAuthenticationCallbackAdapter(AuthenticationCallback callback) {
        this.accountChooser = callback;
        this.authenticatorChooser = callback;
        this.externalCallback = callback;
        this.transactionDisplay = callback;
        this.serverDataHandler = callback;
        this.backupChooser = callback;
        this.authenticationListener = callback;
        this.userLockListener = callback;
    }

    @Override
    public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
        IChooseAccount iChooseAccount = this.accountChooser;
        // The field is read once into a local, so the check and the call use the same listener;
        // with no chooser the account callback never gets a reply.
        if (iChooseAccount != null) {
            iChooseAccount.chooseAccount(accounts, callback);
        }
    }

    @Override
    public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
        IChooseAuthenticator iChooseAuthenticator = this.authenticatorChooser;
        // Every constructor sets this chooser, so the authenticator choice is always forwarded
        // unless the field is later set to null.
        if (iChooseAuthenticator != null) {
            iChooseAuthenticator.chooseAuthenticator(authenticators, callback);
        }
    }

    @Override
    public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
        IDisplayTransaction iDisplayTransaction = this.transactionDisplay;
        // With no display listener the transaction callback is never called back.
        if (iDisplayTransaction != null) {
            iDisplayTransaction.displayTransaction(transaction, callback);
        }
    }

    @Override
    public void onUafAuthenticationComplete(String uafProtocolMessage) {
        IExternalUafAuthenticationCallback iExternalUafAuthenticationCallback = this.externalCallback;
        // Completion and failure both go to externalCallback, which every constructor sets.
        if (iExternalUafAuthenticationCallback != null) {
            iExternalUafAuthenticationCallback.onUafAuthenticationComplete(uafProtocolMessage);
        }
    }

    @Override
    public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
        IExternalUafAuthenticationCallback iExternalUafAuthenticationCallback = this.externalCallback;
        if (iExternalUafAuthenticationCallback != null) {
            iExternalUafAuthenticationCallback.onUafAuthenticationFailed(error);
        }
    }

    @Override
    public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle data) {
        IAuthenticationListener iAuthenticationListener = this.authenticationListener;
        // Only the AuthenticationCallback constructor sets this listener; otherwise failed
        // attempts are not reported.
        if (iAuthenticationListener != null) {
            iAuthenticationListener.onAuthenticationAttemptFailed(authenticator, data);
        }
    }

    @Override
    public void onServerData(String data, IServerDataAuthenticateCallback callback) {
        IServerDataAuthenticate iServerDataAuthenticate = this.serverDataHandler;
        // Null when built from IUafAuthenticationCallback, in which case the server data callback
        // gets no answer.
        if (iServerDataAuthenticate != null) {
            iServerDataAuthenticate.onServerData(data, callback);
        }
    }

    @Override
    public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
        IChooseBackupAuthenticator iChooseBackupAuthenticator = this.backupChooser;
        // Set only by the two richer constructors.
        if (iChooseBackupAuthenticator != null) {
            iChooseBackupAuthenticator.onChooseBackupAuthenticator(backupAuthenticatorInfo);
        }
    }

    @Override
    public void onUserLockWarning() {
        IUserLockWarningListener iUserLockWarningListener = this.userLockListener;
        // Only the AuthenticationCallback constructor sets this listener.
        if (iUserLockWarningListener != null) {
            iUserLockWarningListener.onUserLockWarning();
        }
    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
        IChooseAuthenticator iChooseAuthenticator = this.authenticatorChooser;
        // Paged UI readiness goes to the same authenticatorChooser used by chooseAuthenticator.
        if (iChooseAuthenticator != null) {
            iChooseAuthenticator.onPagedUIAuthenticatorsReady(pagedUIAuthenticators);
        }
    }
}
