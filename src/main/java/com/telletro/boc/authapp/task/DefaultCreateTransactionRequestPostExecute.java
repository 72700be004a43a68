/*
 * Takes the relying party's reply to a transaction request, runs the FIDO authentication it
 * carries, and sends the signed result back as a transaction response. An empty-string request
 * skips authentication and reports success with null. Otherwise the SDK callback picks the account
 * whose user name matches PrefsStore, and the first single-entry authenticator set whose AAID is
 * in supportedAaids. Completion calls submitTransactionResponse, which starts
 * CreateTransactionResponseTask with a DefaultCreateTransactionResponsePostExecute that inherits
 * this object's callbacks, displayer and device token.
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
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;

import strings.StringDecoder;

// Default logic for FIO SDK interaction after CreateTransactionRequestTask came back a response
public class DefaultCreateTransactionRequestPostExecute
        implements IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> {
    /**
     * Built once when the class is initialised; matching ignores case, so either value in any
     * letter case is accepted.
     */
    public static final String[] supportedAaids = new String[]{StringDecoder.decode(1555), StringDecoder.decode(1556)};

    /**
     * Shared with the transaction response step; left null, failures go unreported.
     */
    public IOperationErrorCallback onError;
    /**
     * Called here only for an empty request; otherwise handed on to the transaction response
     * handler.
     */
    public DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess onSuccess;
    /**
     * Only handed on; this class's displayTransaction leaves it unused.
     */
    public TransactionDisplayer transactionDisplayer;
    /**
     * Sent inside the transaction response and handed to the next handler.
     */
    public String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public IOperationErrorCallback getOnError() {
        return onError;
    }

    public DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    public TransactionDisplayer getmTransactionDisplayer() {
        return transactionDisplayer;
    }

    @Override
    public void onPostExecute(RelyingPartyResponse<FioTransactionRequestResponse> result) {
        // Nothing has gone to the SDK yet in this flow, so only the error callback runs.
        if (!result.isSuccessful()) { // HTTP error case
            // Default error callback
            if (getOnError() != null) {
                getOnError().onError(result.getError());
            }
        } else { // HTTP success case
            // Final so the SDK callback can read its transaction request id after authentication.
            final FioTransactionRequestResponse transactionRequestResponse = result.getResponse();
            if (transactionRequestResponse == null) {
                if (getOnError() != null) {
                    getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                }
                return;
            }
            // An empty authentication request needs no FIDO authentication
            if(transactionRequestResponse.getFidoAuthenticationRequest() != null && transactionRequestResponse.getFidoAuthenticationRequest().isEmpty()){
                // Only a non-null empty string takes this path, while null still goes to the SDK
                // below; no transaction response is sent.
                getOnSuccess().onSuccess(null);
            }
            else {
                // FIDO SDK handling
                FidoHolder.getFidoSdk().authenticate(transactionRequestResponse.getFidoAuthenticationRequest(), new IUafAuthenticationCallback() {
                    // The SDK calls back here in turn; each chooser answers once and returns.
                    @Override
                    public void chooseAccount(AccountInfo[] accountInfos,
                                              IChooseAccountCallback callback) {
                        String username = PrefsStore.getUserName();
                        // Without a stored user name nothing can match, so the choice fails at
                        // once.
                        if (PrefsStore.isBlank(username)) {
                            callback.onChooseAccountFailed(StringDecoder.decode(10456));
                            return;
                        }
                        if (accountInfos != null) {
                            for (AccountInfo nextAccount : accountInfos) {
                                if (nextAccount != null) {
                                    // The first match wins and case is ignored; null entries are
                                    // skipped.
                                    if (username.equalsIgnoreCase(nextAccount.getUserName())) {
                                        callback.onChooseAccountComplete(nextAccount);
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached for a null or empty list, or when no name matches.
                        callback.onChooseAccountFailed(StringDecoder.decode(10457));
                    }

                    @Override
                    public void chooseAuthenticator(Authenticator[][] authenticatorsFioContext,
                                                    IChooseAuthenticatorCallback callback) {
                        // Checking if there is at least 1 Authenticator can support the authentication.
                        // Assumption: only 1 Authenticator from Authenticator[]
                        if (authenticatorsFioContext != null) {
                            for (Authenticator[] nextFioset : authenticatorsFioContext) {
                                // Only one-authenticator sets count; larger sets are skipped
                                // whatever they contain.
                                if (nextFioset.length == 1) {
                                    String nextFioAaid = nextFioset[0].getAaid();
                                    // Example: a set whose AAID equals the second supported value
                                    // in other letter case is accepted on the second pass of this
                                    // loop.
                                    for (String supportedAaid : getSupportedAaids()) {
                                        if (supportedAaid.equalsIgnoreCase(nextFioAaid)) {
                                            callback.onChooseAuthenticatorComplete(nextFioset);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when no single-entry set has a supported AAID, including a null
                        // or empty array.
                        callback.onChooseAuthenticatorFailed(StringDecoder.decode(10458));
                    }

                    @Override
                    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators) {
                    }

                    @Override
                    public void displayTransaction(final com.qualevik.fido.client.sdk.model.Transaction transactionContent, final IDisplayTransactionCallback callback) {
                    }

                    @Override
                    public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                        if (getOnError() != null) {
                            // SDK errors are rewrapped with the same code and message.
                            getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                        }
                    }

                    @Override
                    public void onUafAuthenticationComplete(String fioResponse) {
                        // Pairs the signed response with the server's transaction request id.
                        submitTransactionResponse(transactionRequestResponse.getTransactionRequestId(), fioResponse);
                    }
                });
            }
        }
    }

    /**
     * Starts the next round trip; its handler receives the same callbacks, displayer and token, so
     * the caller learns the outcome from there.
     */
    private void submitTransactionResponse(String transactionId, String fioResponse) {
        FioTransactionResponse oAuthenticationResponse = new FioTransactionResponse();
        // Unlike the cancel flow, the stored device token goes into the request itself.
        oAuthenticationResponse.setDeviceToken(getDeviceToken());
        oAuthenticationResponse.setAuthenticationRequestId(transactionId);
        oAuthenticationResponse.setFidoAuthenticationResponse(fioResponse);
        CreateTransactionResponseTask createTransactionResponseTask = new CreateTransactionResponseTask(oAuthenticationResponse);
        DefaultCreateTransactionResponsePostExecute defaultCreateTransactionResponsePostExecute = new DefaultCreateTransactionResponsePostExecute();
        defaultCreateTransactionResponsePostExecute.setOnError(getOnError());
        defaultCreateTransactionResponsePostExecute.setOnSuccess(getOnSuccess());
        defaultCreateTransactionResponsePostExecute.setmTransactionDisplayer(getmTransactionDisplayer());
        defaultCreateTransactionResponsePostExecute.setDeviceToken(getDeviceToken());
        createTransactionResponseTask.setOnPostExecute(defaultCreateTransactionResponsePostExecute);
        createTransactionResponseTask.execute((Void) null);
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

    public void setmTransactionDisplayer(TransactionDisplayer mTransactionDisplayer) {
        this.transactionDisplayer = mTransactionDisplayer;
    }

    /**
     * Returns the shared array itself, so changing an element changes what every instance accepts.
     */
    public static String[] getSupportedAaids() {
        return supportedAaids;
    }
}
