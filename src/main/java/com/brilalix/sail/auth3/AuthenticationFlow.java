/*
 * Drives authentication across the current group's authenticators, one index at a time. For each
 * index, a background task fetches the matching accounts. Those accounts are then handed to the
 * authenticator either directly or through a paged UI, depending on the SDK's authenticator choice
 * UI setting. The authenticator callbacks narrow the accounts, ask the user to pick one when more
 * than one remains, and can show a transaction for confirmation before a second background task
 * signs. After a successful signature the index advances, and past the last entry the
 * authenticator list is reported through onPageChanged; any failure goes to onError wrapped with
 * the current authenticator's info.
 */
package com.brilalix.sail.auth3;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.id.PagedAuthenticationOperation;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.fido4.BundleCrypto;
import com.brilalix.sail.fido3.FidoError;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.transaction.DefaultTransactionBuilder;
import com.brilalix.sail.transaction.TransactionBuilder;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import static strings.StringDecoder.decode;

/**
 * Runs authentication over getAuthenticators() one entry at a time. accountIndex indexes both that
 * list and getAuthenticatorNames(), so the two must stay the same length.
 */
public class AuthenticationFlow extends AuthOperationBase implements IChooseAccountCallback, IDisplayTransactionCallback, Authenticator.AuthListener {
    /**
     * Loads the accounts for one authenticator off the main thread, then starts authentication
     * with them on the main thread. It clears fetchTask both when it finishes and when it is
     * cancelled.
     */
    public class FetchAccountsTask extends AsyncTask {
        public SdkAuthenticatorHolder authenticator;

        public FetchAccountsTask(SdkAuthenticatorHolder authenticator) {
            this.authenticator = authenticator;
        }

        /**
         * Writes the outer accounts field and never throws. A UafProcessingException keeps its own
         * error, and any other Throwable becomes UNEXPECTED_ERROR.
         */
        public Error fetchAuthenticators(Void... params) {
            try {
                Logger.logDebug(decode(8484));
                accounts = AuthenticationFlow.this.getContext().request.fetchAccounts(this.authenticator, ((AuthenticationRequest) AuthenticationFlow.this.getContext().getCurrentMessage()).policy, AuthenticationFlow.this.getContext().userName);
                return Error.NO_ERROR;
            } catch (UafProcessingException e) {
                Logger.logError(decode(8486) + e.getError() + decode(8487));
                return e.getError();
            } catch (Throwable e2) {
                Logger.logError(decode(8485));
                Logger.logError(Logger.stackTraceToString(e2));
                return Error.UNEXPECTED_ERROR;
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            // AsyncTask's raw signature supplies an Object array. It is cast to Void[] because
            // startFetchTask executes the task with an empty Void array.
            return fetchAuthenticators((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onFetchComplete((Error) result);
        }

        @Override
        public void onCancelled() {
            AuthenticationFlow.this.fetchTask = null;
        }

        /**
         * Code 0 means success. Any other code is rebuilt into a new Error, wrapped with the
         * current authenticator info and sent to onError.
         */
        public void onFetchComplete(Error error) {
            AuthenticationFlow.this.fetchTask = null;
            Logger.logDebug(decode(8488));
            if (error.getCode() == 0) {
                Logger.logDebug(decode(8489) + this.authenticator.getAuthenticator().getAaid());
                try {
                    // Each account becomes a KeyValue of its decoded key id and its title, kept in
                    // list order; an empty list gives an empty array.
                    Authenticator.KeyValue[] accountArray = new Authenticator.KeyValue[AuthenticationFlow.this.accounts.size()];
                    Iterator iterator = AuthenticationFlow.this.accounts.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Item item = (Item) iterator.next();
                        accountArray[index] = new Authenticator.KeyValue(UafMessageUtils.uafDecodeKeyId(item.getKey()), item.getTitle());
                        index++;
                    }
                    // SILENT and OTP authenticators are not recorded as active, so
                    // cancelAuthenticationUI will not cancel them.
                    if (!(AuthenticationFlow.this.getAuthenticator().getFactor() == Authenticator.Factor.SILENT || AuthenticationFlow.this.getAuthenticator().getFactor() == Authenticator.Factor.OTP)) {
                        AuthenticationFlow.this.setActiveAuthenticator(AuthenticationFlow.this.getAuthenticator());
                    }
                    // With the Standard choice UI, the authenticator is driven directly with this
                    // flow as its listener. Otherwise, a paged UI authenticator for the current
                    // step is handed to the callback.
                    if (FidoSdkContext.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
                        AuthenticationFlow.this.getAuthenticator().authenticate(accountArray, AuthenticationFlow.this.buildAuthBundle(), AuthenticationFlow.this);
                        return;
                    }
                    AuthenticationFlow.this.getCallback().onPagedUiReady(AuthenticationFlow.this.getContext().stepIndex, new AuthenticationPagedUIAuthenticator(AuthenticationFlow.this.getCurrentAuthenticatorInfo(), AuthenticationFlow.this.getAuthenticator(), AuthenticationFlow.this.buildAuthBundle(), AuthenticationFlow.this, AuthenticationFlow.this.getOperation(), accountArray));
                    return;
                } catch (Exception ex) {
                    Logger.logError(decode(8490));
                    Logger.logError(Logger.stackTraceToString(ex));
                    AuthenticationFlow.this.getCallback().onError(AuthenticationFlow.this.wrapError(Error.UNEXPECTED_ERROR));
                    return;
                }
            }
            Logger.logError(decode(8491) + error.getCode() + decode(8492) + error.getMessage());
            AuthenticationFlow.this.getCallback().onError(AuthenticationFlow.this.wrapError(new Error(error.getCode(), error.getMessage())));
        }
    }

    /**
     * Signs with the selected account's key off the main thread. On success it moves accountIndex
     * to the next authenticator, and it clears signTask when it finishes or is cancelled.
     */
    public class SignTransactionTask extends AsyncTask {
        public String appId;
        public String keyId;
        public Transaction transaction;

        public SignTransactionTask(String keyId, String appId, Transaction transaction) {
            this.keyId = keyId;
            this.appId = appId;
            this.transaction = transaction;
        }

        /**
         * Maps a SignatureException to USER_NOT_RESPONSIVE and lets a UafProcessingException keep
         * its error. Anything else becomes UNEXPECTED_ERROR.
         */
        public Error executeSigning(Void... params) {
            try {
                // keeps the SignatureException handler below valid for the compiler
                if (false) {
                    throw (SignatureException) null;
                }
                doSign();
                return Error.NO_ERROR;
            } catch (UafProcessingException e) {
                Logger.logError(decode(6641) + e.getError() + decode(6642));
                return e.getError();
            } catch (SignatureException e2) {
                Logger.logError(decode(6640));
                Logger.logError(Logger.stackTraceToString(e2));
                return Error.USER_NOT_RESPONSIVE;
            } catch (Throwable e3) {
                Logger.logError(decode(6639));
                Logger.logError(Logger.stackTraceToString(e3));
                return Error.UNEXPECTED_ERROR;
            }
        }

        public void doSign() throws IOException, NoSuchAlgorithmException {
            // Only at the last index is the remaining account's category copied into the context.
            // The value left afterwards therefore comes from the final authenticator.
            if (AuthenticationFlow.this.accountIndex == AuthenticationFlow.this.getAuthenticatorNames().length - 1) {
                AuthenticationFlow.this.getContext().category = ((Item) AuthenticationFlow.this.accounts.get(0)).getCategory();
            }
            // The handler gets a one-element list holding the current result, so only that result
            // receives an assertion.
            AuthStepHandler stepHandler = new SignatureRequestHandler(AuthenticationFlow.this.getContext().tag, this.keyId, this.appId, this.transaction);
            List<AuthenticationResult> list = new ArrayList(1);
            list.add(AuthenticationFlow.this.getCurrentItem());
            stepHandler.processAuthenticators(list);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return executeSigning((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onSignComplete((Error) result);
        }

        @Override
        public void onCancelled() {
            AuthenticationFlow.this.signTask = null;
        }

        public void onSignComplete(Error error) {
            AuthenticationFlow.this.signTask = null;
            Logger.logDebug(decode(6643));
            if (error.getCode() == 0) {
                // Example: with three names and index 1, success raises the index to 2 and the
                // next authenticator's accounts are fetched. From index 2 it becomes 3, which is
                // not below 3, so the full authenticator list is reported instead.
                AuthenticationFlow.this.accountIndex = AuthenticationFlow.this.accountIndex + 1;
                if (AuthenticationFlow.this.accountIndex < AuthenticationFlow.this.getAuthenticatorNames().length) {
                    AuthenticationFlow.this.runAuthenticationSafely();
                    return;
                } else {
                    AuthenticationFlow.this.getCallback().onPageChanged(AuthenticationFlow.this.getContext().stepIndex, new AuthenticatorListHolder(AuthenticationFlow.this.getAuthenticators()));
                    return;
                }
            }
            // Any non-zero code is wrapped with the info of the authenticator whose signing
            // failed, because accountIndex has not moved.
            Logger.logError(decode(6644) + error.getCode() + decode(6645) + error.getMessage());
            AuthenticationFlow.this.getCallback().onError(AuthenticationFlow.this.wrapError(error));
        }
    }

    public FetchAccountsTask fetchTask;
    /**
     * Accounts for the current authenticator. The list is replaced when choices or a user
     * selection narrow it, and index 0 is read once exactly one remains.
     */
    public List accounts;
    /**
     * Indexes both getAuthenticators() and getAuthenticatorNames(); onSignComplete is the only
     * place that advances it.
     */
    public int accountIndex = 0;
    /**
     * Read and written only under lock, through getActiveAuthenticator and setActiveAuthenticator.
     */
    public Authenticator activeAuthenticator;
    public final Object lock = new Object();
    /**
     * Builds the Transaction shown for confirmation from the current AuthenticationRequest.
     */
    public TransactionBuilder transactionBuilder = new DefaultTransactionBuilder();
    public SignTransactionTask signTask;

    /**
     * Decrements the retry count unless this is a fingerprint result whose extras carry an int
     * under that key. When the decremented count reaches 1, the user-lock warning fires. Example:
     * a count of 2 drops to 1 and triggers the warning, while 3 drops to 2 with no warning.
     */
    public void handleFingerprintRetry(Authenticator authenticator, Bundle extendedInfo) {
        if (extendedInfo == null || authenticator.getFactor() != Authenticator.Factor.FINGERPRINT || extendedInfo.getInt(decode(8616), Integer.MIN_VALUE) == Integer.MIN_VALUE) {
            getContext().attemptCounter.decrementRetryCount();
            if (getContext().attemptCounter.getRetryCount() == 1) {
                getCallback().onUserLockWarning();
            }
        }
    }

    public boolean isRetryEnabled() {
        return false;
    }

    /**
     * Clears the active authenticator first. A non-null key is parsed with the current AAID into a
     * Bundle for setActive, and a null key passes null. Any exception is reported as
     * UNEXPECTED_ERROR.
     */
    public void authenticateWithKey(String key, boolean change, Authenticator.CompletionCallback callback) {
        Bundle dummyAuthenticator = null;
        try {
            setActiveAuthenticator(null);
            if (key != null) {
                dummyAuthenticator = ConfigHolder.getStore().parseResponse(key, getCurrentAuthenticatorInfo().getAaid());
            }
            getAuthenticator().setActive(change, dummyAuthenticator, callback);
        } catch (Exception e) {
            Logger.logError(decode(8617) + getCurrentAuthenticatorInfo().getAaid());
            Logger.logError(Logger.stackTraceToString(e));
            getCallback().onError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    /**
     * Depends on accountIndex still pointing at a valid entry, because it reads the current
     * authenticator info.
     */
    public Error wrapError(Error error) {
        return new Error(error, getCurrentAuthenticatorInfo());
    }

    /**
     * putAll lets extras overwrite stored entries that have the same key. The merge happens before
     * BundleCrypto.storeFromBundle, so an OTP period in the extras is stored too.
     */
    public Bundle buildAuthBundle() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        // Both the stored bundle and the filtered context bundle are looked up by the current
        // account id, so the merged result belongs to the current index.
        Bundle bundle = ConfigHolder.getStore().buildBundle(getCurrentAccountId());
        bundle.putAll(ConfigHolder.getStore().filterBundle(getCurrentAccountId(), getContext().bundle));
        BundleCrypto.storeFromBundle(bundle);
        return bundle;
    }

    /**
     * Any exception while creating or starting the fetch task ends the flow with UNEXPECTED_ERROR
     * instead of propagating.
     */
    private void runAuthenticationSafely() {
        try {
            startFetchTask();
        } catch (Exception ex) {
            Logger.logError(decode(8614) + getCurrentAccountId() + decode(8615) + getOperation().toString());
            Logger.logError(Logger.stackTraceToString(ex));
            getCallback().onError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    /**
     * Clearing the active authenticator before choosing means a cancel during account choice does
     * not reach the authenticator.
     */
    public void resetAndChooseAccount() {
        setActiveAuthenticator(null);
        chooseAccountOrProceed();
    }

    /**
     * Reaches the SDK authenticator for the current index through the current result's entry
     * callback, which must be an SdkAuthenticatorHolder.
     */
    public Authenticator getAuthenticator() {
        return ((SdkAuthenticatorHolder) getCurrentItem().entry.getCallback()).getSdkAuthenticator();
    }

    /**
     * execute runs doInBackground off the main thread; the outcome arrives later in
     * onFetchComplete.
     */
    public void startFetchTask() {
        this.fetchTask = new FetchAccountsTask((SdkAuthenticatorHolder) getCurrentItem().entry.getCallback());
        this.fetchTask.execute(new Void[0]);
    }

    /**
     * A single account skips the chooser. Zero or several accounts go to chooseAccount, which
     * answers through onChooseAccountComplete or onChooseAccountFailed.
     */
    public void chooseAccountOrProceed() {
        if (this.accounts.size() == 1) {
            proceedWithSelectedAccount();
        } else {
            getContext().callbacks.chooseAccount(getContext().request.toAccountInfoArray(this.accounts), this);
        }
    }

    /**
     * Exactly one account must remain. If the current id equals getOperation().getSelectedAaid(), the
     * transaction is shown for confirmation before signing; otherwise signing starts with none.
     */
    public void proceedWithSelectedAccount() {
        // Reached after a choice or directly from chooseAccountOrProceed, so a selection that did
        // not reduce the list to one ends here with UNEXPECTED_ERROR.
        if (this.accounts.size() != 1) {
            Logger.logError(decode(8618));
            getCallback().onError(wrapError(Error.UNEXPECTED_ERROR));
        } else if (getCurrentAccountId().equals(getOperation().getSelectedAaid())) {
            Transaction transaction = this.transactionBuilder.build((AuthenticationRequest) getContext().getCurrentMessage());
            getContext().callbacks.displayTransaction(transaction, this);
        } else {
            startSigning(null);
        }
    }

    /**
     * Throws if accountIndex is not below the names array length.
     */
    public String getCurrentAccountId() {
        return getAuthenticatorNames()[this.accountIndex];
    }

    /**
     * Throws if accountIndex is not below the authenticator list size.
     */
    public AuthenticationResult getCurrentItem() {
        return (AuthenticationResult) getAuthenticators().get(this.accountIndex);
    }

    public com.qualevik.fido.client.sdk.model.Authenticator getCurrentAuthenticatorInfo() {
        return ((SdkAuthenticatorHolder) getCurrentItem().entry.getCallback()).getAuthenticator();
    }

    public final Authenticator getActiveAuthenticator() {
        Authenticator authenticator;
        synchronized (this.lock) {
            authenticator = this.activeAuthenticator;
        }
        return authenticator;
    }

    @Override
    public void onSuccess(Authenticator authenticator, Bundle extendedInfo) {
        handleFingerprintRetry(authenticator, extendedInfo);
        if (this.accounts.size() == 1) {
            if (extendedInfo == null) {
                extendedInfo = new Bundle();
            }
            extendedInfo.putString(decode(8619), ((Item) this.accounts.get(0)).getCategory());
            extendedInfo.putString(decode(8620), ((Item) this.accounts.get(0)).getKey());
        }
        getCallback().onAuthenticatorSelected(getCurrentAuthenticatorInfo(), extendedInfo);
        isRetryEnabled();
    }

    @Override
    public void onError(Authenticator authenticator, int error, String message) {
        setActiveAuthenticator(null);
        FidoError fidoError = new FidoError(error, message);
        int fidoErrorCode = fidoError.getCode();
        String fidoErrorMessage = fidoError.getMessage();
        Logger.logError(fidoErrorCode + decode(8621) + fidoErrorMessage);
        sendError(wrapError(new Error(fidoErrorCode, fidoErrorMessage)));
    }

    @Override
    public void onStatus(Authenticator authenticator, String message) {
    }

    @Override
    public void onChoices(Authenticator authenticator, String[] choices) {
        try {
            if (choices == null || choices.length == 0) {
                Logger.logError(decode(8622));
                sendError(wrapError(Error.KEY_DISAPPEARED_PERMANENTLY));
                return;
            }
            if (choices.length < this.accounts.size()) {
                this.accounts = getContext().request.filterAccounts(this.accounts, choices);
            }
            resetAndChooseAccount();
        } catch (UafProcessingException e) {
            Logger.logError(decode(8624) + e.getError() + decode(8625));
            sendError(wrapError(e.getError()));
        } catch (Exception e2) {
            Logger.logError(decode(8623));
            Logger.logError(Logger.stackTraceToString(e2));
            sendError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    @Override
    public void cancelAuthenticationUI() {
        Authenticator authenticator = getActiveAuthenticator();
        if (authenticator != null) {
            authenticator.cancel();
        }
    }

    @Override
    public void startAuthentication(AuthenticatorGroup group, RegistrationState state, PagedAuthenticationOperation.PagedAuthenticationCallback callback) {
        super.startAuthentication(group, state, callback);
        runAuthenticationSafely();
    }

    @Override
    public void onChooseAccountComplete(AccountInfo account) {
        if (account == null) {
            Logger.logError(decode(8626));
            getCallback().onError(wrapError(Error.USER_CANCELLED));
            return;
        }
        try {
            Logger.logDebug(decode(8627) + account.getUserName());
            this.accounts = getContext().request.selectAccount(this.accounts, account);
            proceedWithSelectedAccount();
        } catch (UafProcessingException e) {
            Logger.logError(decode(8629) + e.getError() + decode(8630));
            getCallback().onError(wrapError(e.getError()));
        } catch (Exception e2) {
            Logger.logError(decode(8628));
            Logger.logError(Logger.stackTraceToString(e2));
            getCallback().onError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    @Override
    public void onChooseAccountFailed(String message) {
        if (message == null) {
            message = decode(8631);
        }
        Logger.logError(decode(8632) + message);
        getCallback().onError(wrapError(Error.UNEXPECTED_ERROR));
    }

    @Override
    public void onDisplayTransactionComplete(Transaction transaction) {
        if (transaction != null) {
            startSigning(transaction);
            return;
        }
        Logger.logError(decode(8633));
        getCallback().onError(wrapError(Error.USER_CANCELLED));
    }

    @Override
    public void onDisplayTransactionFailed(String message) {
        if (message == null) {
            message = decode(8634);
        }
        Logger.logError(decode(8635) + message);
        getCallback().onError(wrapError(Error.UNEXPECTED_ERROR));
    }

    /**
     * Passes the error on unchanged, so callers wrap it beforehand.
     */
    public void sendError(Error error) {
        getCallback().onError(error);
    }

    /**
     * Uses the single remaining account, passing its decoded key id and its title to the task as
     * keyId and appId. The transaction may be null when no confirmation was shown.
     */
    public void startSigning(Transaction transaction) {
        this.signTask = new SignTransactionTask(UafMessageUtils.uafDecodeKeyId(((Item) this.accounts.get(0)).getKey()), ((Item) this.accounts.get(0)).getTitle(), transaction);
        this.signTask.execute(new Void[0]);
    }

    public void setActiveAuthenticator(Authenticator authenticator) {
        synchronized (this.lock) {
            this.activeAuthenticator = authenticator;
        }
    }
}
