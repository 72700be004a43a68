/*
 * Takes the relying party's reply to a cancel request, runs the FIDO authentication it carries,
 * and sends the signed result back as a cancel response. Inside the SDK callback, the account is
 * the entry whose user name matches the one in PrefsStore, and the authenticator is the
 * single-entry set with the one required AAID; SDK failures go to onError. On completion
 * submitCancel starts CreateCancelResponseTask, whose DefaultCreateCancelResponsePostExecute
 * inherits this object's callbacks, displayer and device token. txnId is read only at completion,
 * so it must be set before the SDK finishes.
 */
package com.telletro.boc.authapp.task;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.model.FioCancelResponse;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;

import strings.StringDecoder;

// Default logic for FIO SDK interaction after CreateCancelRequestTask came back a response
public class DefaultCreateCancelRequestPostExecute
        implements IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> {

    /**
     * Shared with the cancel response step; left null, failures go unreported.
     */
    public IOperationErrorCallback onError;
    /**
     * Never called in this class; only handed on to the cancel response handler.
     */
    public DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess onSuccess;
    /**
     * Only handed on; this class's displayTransaction leaves it unused.
     */
    public TransactionDisplayer transactionDisplayer;
    /**
     * Handed to the next handler but not placed in the cancel response built here.
     */
    public String deviceToken;
    public Long txnId;

    public String getDeviceToken() {
        return deviceToken;
    }

    public IOperationErrorCallback getOnError() {
        return onError;
    }

    public DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    public Long getTxnId() {
        return txnId;
    }

    public TransactionDisplayer getmTransactionDisplayer() {
        return transactionDisplayer;
    }

    @Override
    public void onPostExecute(RelyingPartyResponse<FioTransactionRequestResponse> result) {
        // Unlike the response handlers, nothing is reported to the SDK on HTTP failure; only the
        // error callback runs.
        if (!result.isSuccessful()) { // HTTP error case
            // Default error callback
            if (getOnError() != null) {
                getOnError().onError(result.getError());
            }
        } else { // HTTP success case
            // Final so the SDK callback can still read its transaction request id when
            // authentication completes.
            final FioTransactionRequestResponse response = result.getResponse();
            if (response == null) {
                if (getOnError() != null) {
                    getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                }
                return;
            }
            // FIDO SDK handling
            FidoHolder.getFidoSdk().authenticate(response.getFidoAuthenticationRequest(), new IUafAuthenticationCallback() {
                // The SDK calls back here; each chooser answers its callback once and returns, and
                // completion hands the signed response to submitCancel.
                @Override
                public void chooseAccount(AccountInfo[] accountInfos,
                                          IChooseAccountCallback callback) {
                    String username = PrefsStore.getUserName();
                    // Without a stored user name nothing can match, so the choice fails at once.
                    if (PrefsStore.isBlank(username)) {
                        callback.onChooseAccountFailed(StringDecoder.decode(20504));
                        return;
                    }
                    if (accountInfos != null) {
                        for (AccountInfo nextAccount : accountInfos) {
                            if (nextAccount != null) {
                                // The first match wins and case is ignored, so a stored 'user1'
                                // matches an entry 'USER1'; null entries are skipped.
                                if (username.equalsIgnoreCase(nextAccount.getUserName())) {
                                    callback.onChooseAccountComplete(nextAccount);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached for a null or empty list, or when no name matches.
                    callback.onChooseAccountFailed(StringDecoder.decode(20505));
                }

                @Override
                public void chooseAuthenticator(Authenticator[][] authenticatorsFioContext,
                                                IChooseAuthenticatorCallback callback) {
                    if (authenticatorsFioContext != null) {
                        for (Authenticator[] nextFioset : authenticatorsFioContext) {
                            // Only one-authenticator sets count: a set of two is skipped even if
                            // it holds the required AAID.
                            if (nextFioset.length == 1) {
                                String nextFioAaid = nextFioset[0].getAaid();
                                String requiredAaid = StringDecoder.decode(20506);
                                if (requiredAaid.equalsIgnoreCase(nextFioAaid)) {  //find correct aaid return
                                    callback.onChooseAuthenticatorComplete(nextFioset);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when no single-entry set carries the required AAID, including a null
                    // or empty array.
                    callback.onChooseAuthenticatorFailed(StringDecoder.decode(20507));

                }

                // Paged UI goes unused; authenticators are picked in chooseAuthenticator.
                @Override
                public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators) {
                }

                @Override
                public void displayTransaction(final Transaction transactionContent, final IDisplayTransactionCallback callback) {
                }

                @Override
                public void onUafAuthenticationComplete(String fidoAuthenticationResponse) {
                    // Pairs the signed response with the server's transaction request id and the
                    // externally set txnId.
                    submitCancel(response.getTransactionRequestId(), fidoAuthenticationResponse, txnId);
                }

                @Override
                public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                    if (getOnError() != null) {
                        // The SDK error is rewrapped as the app's Error with the same code and
                        // message.
                        getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Starts the next relying-party round trip; its handler receives the same error and success
     * callbacks, so the caller hears the final outcome from there.
     */
    public final void submitCancel(String transactionId, String fioResponse, Long id) {
        FioCancelResponse oAuthenticationResponse = new FioCancelResponse();
        // The numeric txnId fills the transaction id, while the server's string id fills the
        // authentication request id.
        oAuthenticationResponse.setTransactionId(id);
        oAuthenticationResponse.setDeviceToken(null);
        oAuthenticationResponse.setAuthenticationRequestId(transactionId);
        oAuthenticationResponse.setFidoAuthenticationResponse(fioResponse);
        CreateCancelResponseTask createCancelResponseTask = new CreateCancelResponseTask(oAuthenticationResponse);
        DefaultCreateCancelResponsePostExecute defaultCreateTransactionResponsePostExecute = new DefaultCreateCancelResponsePostExecute();
        defaultCreateTransactionResponsePostExecute.setOnError(getOnError());
        defaultCreateTransactionResponsePostExecute.setOnSuccess(getOnSuccess());
        defaultCreateTransactionResponsePostExecute.setmTransactionDisplayer(getmTransactionDisplayer());
        defaultCreateTransactionResponsePostExecute.setDeviceToken(getDeviceToken());
        createCancelResponseTask.setOnPostExecute(defaultCreateTransactionResponsePostExecute);
        createCancelResponseTask.execute((Void) null);
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public void setOnSuccess(DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setTxnId(Long txnId) {
        this.txnId = txnId;
    }

    public void setmTransactionDisplayer(TransactionDisplayer mTransactionDisplayer) {
        this.transactionDisplayer = mTransactionDisplayer;
    }
}
