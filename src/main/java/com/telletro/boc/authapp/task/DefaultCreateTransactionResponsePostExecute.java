/*
 * Handles the server's reply to a transaction request. It first passes the FIDO result to the SDK
 * with notifyUafResult. It then either reports an error, reports success with no payload, or runs
 * a second biometric UAF authentication on the bio request in the reply. onPostExecute stores
 * txnId before any bio step, and the bio callbacks read it through getTxnIdOf to build a cancel
 * request after a user cancel or a changed fingerprint set. A finished bio authentication is
 * wrapped in a FioAuthenticationResponse and sent by a CreateAuthenticationResponseTask that
 * shares this object's onError and onSuccess. deviceToken, onError and onSuccess are read when
 * that task is built, so they need to be set before the reply arrives.
 */
package com.telletro.boc.authapp.task;

import android.content.Intent;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;

import strings.StringDecoder;

public class DefaultCreateTransactionResponsePostExecute implements IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> {

    /**
     * Receives every failure this class reports; each use is null-checked, so leaving it unset
     * drops errors without notice.
     */
    public IOperationErrorCallback onError;

    /**
     * Copied into the FioAuthenticationResponse sent after a successful bio authentication.
     */
    public String deviceToken;

    /**
     * Called with null when the reply needs no bio step; otherwise handed unchanged to the
     * follow-up authentication-response post-execute.
     */
    public DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess onSuccess;

    /**
     * Shows the transaction during bio authentication, is passed to cancel requests and receives
     * activity results.
     */
    public TransactionDisplayer transactionDisplayer;

    /**
     * Set from the server reply in onPostExecute and read when a cancel request is built, so it
     * only refers to a transaction after a reply with a response code has been handled.
     */
    public Long txnId;


    /**
     * Forwards activity results to the displayer; if no displayer was set, this throws
     * NullPointerException.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        transactionDisplayer.processActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPostExecute(RelyingPartyResponse<FioTransactionResponseResponse> rpr) {
        // Transport or server failure: if a body came back anyway, the SDK is still notified, with
        // code 1500, before the error is reported.
        if (!rpr.isSuccessful()) {
            if (rpr.getResponse() != null) {
                FidoHolder.getFidoSdk().notifyUafResult(rpr.getResponse().getFidoAuthenticationResponse(), (short) 1500);
            }

            if (getOnError() != null) {
                getOnError().onError(rpr.getError());
            }
        } else if (rpr.getResponse() == null || rpr.getResponse().getFidoResponseCode() == null) {
            if (rpr.getResponse() != null) {
                FidoHolder.getFidoSdk().notifyUafResult(rpr.getResponse().getFidoAuthenticationResponse(), (short) 1500);
            }

            if (getOnError() != null) {
                getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
            }
        } else {
            FioTransactionResponseResponse authenticationRequestResponse = rpr.getResponse();
            // Stored before any branching so that a later cancel request can refer to this
            // transaction.
            txnId = authenticationRequestResponse.getId();
            // In this branch the SDK gets the server's own code, even when that code is not 1200.
            FidoHolder.getFidoSdk().notifyUafResult(authenticationRequestResponse.getFidoAuthenticationResponse(), authenticationRequestResponse.getFidoResponseCode().shortValue());

            // Any code other than 1200 becomes an Error carrying that code and the server's
            // message; for example, a code of 1498 yields Error(1498, msg) and stops here.
            int responseCode = authenticationRequestResponse.getFidoResponseCode().intValue();
            if (responseCode != 1200) {
                if (getOnError() != null) {
                    getOnError().onError(new com.telletro.boc.authapp.model.Error(responseCode, authenticationRequestResponse.getFidoResponseMsg()));
                }
            } else if (authenticationRequestResponse.getFidoBioAuthenticationRequest() == null && authenticationRequestResponse.getBioTransactionRequestId() == null) {
                if (getOnSuccess() != null) {
                    getOnSuccess().onSuccess(null);
                }
            } else if (authenticationRequestResponse.getFidoBioAuthenticationRequest() == null ||  authenticationRequestResponse.getBioTransactionRequestId() == null) {
                if (getOnError() != null) {
                    getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                }
            } else {
                // Both bio fields present: run the bio authentication, keeping the request id to
                // tag the result.
                authenticateWithBio(authenticationRequestResponse.getBioTransactionRequestId(), authenticationRequestResponse.getFidoBioAuthenticationRequest());
            }
        }
    }

    /**
     * requestId is final so the anonymous callback can attach it to the result it forwards.
     */
    private void authenticateWithBio(final String requestId, String request) {
        FidoHolder.getFidoSdk().authenticate(request, new IUafAuthenticationCallback() {

            // Does nothing and never calls the account callback.
            @Override
            public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                // Picks the first combination that holds exactly one authenticator with a non-null
                // AAID; combinations with several authenticators are skipped. A null array or no
                // match ends in onChooseAuthenticatorFailed.
                if (authenticators != null) {
                    for (Authenticator[] singleCombination : authenticators) {
                        if (singleCombination != null && singleCombination.length == 1) {
                            Authenticator authenticator = singleCombination[0];
                            if (authenticator != null && authenticator.getAaid() != null) {
                                callback.onChooseAuthenticatorComplete(singleCombination);
                                return;
                            }
                        }
                    }
                }
                callback.onChooseAuthenticatorFailed(StringDecoder.decode(1854));
            }

            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
                // Uses the outer instance's displayer; a null displayer makes this throw.
                getTransactionDisplayerOf(DefaultCreateTransactionResponsePostExecute.this).displayTransaction(transaction, callback);
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUI) {
            }

            @Override
            public void onUafAuthenticationComplete(String response) {
                // The fingerprint check runs only after the SDK reports success. If the enrolled
                // set has changed, the response is discarded, the error is reported and a cancel
                // request for txnId is sent instead.
                if (FingerprintChecks.isFingerprintChanged(FidoHolder.getContext())) {
                    if (getOnError() != null) {
                        getOnError().onError(com.telletro.boc.authapp.model.Error.FINGERPRINT_CHANGED);
                    }

                    // The cancel task gets only the stored txnId and displayer; no error or
                    // success callback is passed to it.
                    CreateCancelRequestTask createResponseTask = new CreateCancelRequestTask();
                    DefaultCreateCancelRequestPostExecute createResponsePostExecute = new DefaultCreateCancelRequestPostExecute();

                    createResponsePostExecute.setTxnId(getTxnIdOf(DefaultCreateTransactionResponsePostExecute.this));
                    createResponsePostExecute.setmTransactionDisplayer(getTransactionDisplayerOf(DefaultCreateTransactionResponsePostExecute.this));

                    createResponseTask.setOnPostExecute(createResponsePostExecute);
                    createResponseTask.execute((Void) null);
                } else {
                    // Fingerprints unchanged: send the authentication result to the server.
                    forwardAuthenticationResponse(DefaultCreateTransactionResponsePostExecute.this, requestId, response);
                }
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                // The cancel request is nested inside this null check, so a user cancel only
                // triggers one when onError is set.
                if (getOnError() != null) {
                    getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                    // Only USER_CANCELLED triggers a cancel request; other failure codes are just
                    // reported.
                    if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()) {
                        CreateCancelRequestTask createResponseTask = new CreateCancelRequestTask();
                        DefaultCreateCancelRequestPostExecute createResponsePostExecute = new DefaultCreateCancelRequestPostExecute();

                        createResponsePostExecute.setTxnId(getTxnIdOf(DefaultCreateTransactionResponsePostExecute.this));
                        createResponsePostExecute.setmTransactionDisplayer(getTransactionDisplayerOf(DefaultCreateTransactionResponsePostExecute.this));

                        createResponseTask.setOnPostExecute(createResponsePostExecute);
                        createResponseTask.execute((Void) null);
                    }
                }
            }
        });
    }

    /**
     * Builds the reply from deviceToken, the bio request id and the SDK response. The follow-up
     * post-execute gets this object's callbacks, so its outcome reaches the same listeners.
     */
    private void createAuthenticationResponse(String requestId, String response) {
        FioAuthenticationResponse rpcResponse = new FioAuthenticationResponse();

        rpcResponse.setDeviceToken(getDeviceToken());
        rpcResponse.setBioAuthenticationRequestId(requestId);
        rpcResponse.setFidoBioAuthenticationResponse(response);

        CreateAuthenticationResponseTask createResponseTask = new CreateAuthenticationResponseTask(rpcResponse);
        DefaultCreateAuthenticationResponsePostExecute createResponsePostExecute = new DefaultCreateAuthenticationResponsePostExecute();

        createResponsePostExecute.setOnError(getOnError());
        createResponsePostExecute.setOnSuccess(getOnSuccess());

        createResponseTask.setOnPostExecute(createResponsePostExecute);
        createResponseTask.execute((Void) null);
    }

    /** Getters and setters */

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public IOperationErrorCallback getOnError() {
        return onError;
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    public void setOnSuccess(DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public TransactionDisplayer getmTransactionDisplayer() {
        return transactionDisplayer;
    }

    public void setmTransactionDisplayer(TransactionDisplayer navigationCallBack) {
        this.transactionDisplayer = navigationCallBack;
    }

    /**
     * Static accessors let the anonymous SDK callbacks read the outer instance's fields.
     */
    public static TransactionDisplayer getTransactionDisplayerOf(
            DefaultCreateTransactionResponsePostExecute defaultCreateTransactionResponsePostExecute) {
        return defaultCreateTransactionResponsePostExecute.transactionDisplayer;
    }

    public static Long getTxnIdOf(
            DefaultCreateTransactionResponsePostExecute defaultCreateTransactionResponsePostExecute) {
        return defaultCreateTransactionResponsePostExecute.txnId;
    }

    public static void forwardAuthenticationResponse(
            DefaultCreateTransactionResponsePostExecute defaultCreateTransactionResponsePostExecute,
            String requestId, String response) {
        defaultCreateTransactionResponsePostExecute.createAuthenticationResponse(requestId, response);
    }
}
