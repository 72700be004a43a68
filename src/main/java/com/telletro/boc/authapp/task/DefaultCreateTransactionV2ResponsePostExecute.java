/*
 * Handles the server's reply to a signed transaction. It first passes the FIDO result to the SDK
 * with notifyUafResult. It then reports an error, reports success with null when no bio step is
 * needed, or runs a biometric UAF authentication on the returned bio request. When that
 * authentication succeeds and fingerprints are unchanged, the result is packed into a
 * FioAuthenticationResponse and handed to onSuccess; no further network call is made. AppLogger's
 * static flags and the onWriteTask2File and onWriteTask3File hooks bracket the bio step. txnId is
 * saved from the reply so that a user cancel can send a cancel request.
 */
package com.telletro.boc.authapp.task;

import android.content.Intent;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.brilalix.sail.util6.AppLogger;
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

public class DefaultCreateTransactionV2ResponsePostExecute implements IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> {

    /**
     * Receives failures; every use is null-checked.
     */
    public IOperationErrorCallback onError;

    /**
     * Copied into the FioAuthenticationResponse given to onSuccess.
     */
    public String deviceToken;

    /**
     * Receives null when no bio step is needed, or the bio authentication response after it
     * succeeds.
     */
    public ICreateAuthenticationV2ResponseSuccess onSuccess;

    public ICreateAuthenticationV2Write onWrite;

    /**
     * Shows the transaction during bio authentication, receives activity results and is passed to
     * cancel requests.
     */
    public TransactionDisplayer transactionDisplayer;

    /**
     * Set from the reply in onPostExecute and read only when a cancel request is built after a
     * user cancel.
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
        // Transport or server failure: a body that came back anyway is still passed to the SDK
        // with code 1500 before the error is reported.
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
            // Stored before branching so that a cancel request can refer to this transaction.
            txnId = authenticationRequestResponse.getId();
            FidoHolder.getFidoSdk().notifyUafResult(authenticationRequestResponse.getFidoAuthenticationResponse(), authenticationRequestResponse.getFidoResponseCode().shortValue());

            int responseCode = authenticationRequestResponse.getFidoResponseCode().intValue();
            // Any code other than 1200 is reported with the server's code and message, for example
            // Error(1498, msg), and nothing more happens.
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
                // Before the bio step, verbose is turned off, bioAuthPending is set and the start
                // time is stored in AppLogger.lastSize and logged. bioAuthPending is cleared only
                // in createAuthenticationResponse, so it remains true after a failed or rejected
                // bio authentication.
                AppLogger.verbose = false;
                AppLogger.bioAuthPending = true;

                AppLogger.lastSize = System.currentTimeMillis();

                AppLogger.logIfEnabled(StringDecoder.decode(3153) + AppLogger.lastSize);

                // Fires the second write hook, after the request side's onWriteTask1File and
                // before the bio authentication starts.
                if (getOnWrite() != null) {
                    getOnWrite().onWriteTask2File();
                }

                authenticateWithBio(authenticationRequestResponse.getBioTransactionRequestId(), authenticationRequestResponse.getFidoBioAuthenticationRequest());
            }
        }
    }

    /**
     * requestId is final so the anonymous callback can forward it with the result.
     */
    private void authenticateWithBio(final String requestId, String request) {
        FidoHolder.getFidoSdk().authenticate(request, new IUafAuthenticationCallback() {

            // Does nothing and never calls the account callback.
            @Override
            public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                // Picks the first combination with exactly one authenticator whose AAID is
                // non-null; a null array or no such combination fails the choice.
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
                callback.onChooseAuthenticatorFailed(StringDecoder.decode(21426));
            }

            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
                // Uses the outer instance's displayer; a null displayer makes this throw.
                getTransactionDisplayerOf(DefaultCreateTransactionV2ResponsePostExecute.this).displayTransaction(transaction, callback);
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUI) {
            }

            @Override
            public void onUafAuthenticationComplete(String response) {
                // A changed fingerprint set reports FINGERPRINT_CHANGED and drops the response; no
                // cancel request is sent on this path.
                if (FingerprintChecks.isFingerprintChanged(FidoHolder.getContext())) {
                    if (getOnError() != null) {
                        getOnError().onError(com.telletro.boc.authapp.model.Error.FINGERPRINT_CHANGED);
                    }
                } else {
                    forwardAuthenticationResponse(DefaultCreateTransactionV2ResponsePostExecute.this, requestId, response);
                }
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                // The cancel request is nested inside the null check, so a user cancel only sends
                // one when onError is set; other failure codes are just reported.
                if (getOnError() != null) {
                    getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                    if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()) {
                        CreateCancelRequestTask createResponseTask = new CreateCancelRequestTask();
                        DefaultCreateCancelRequestPostExecute createResponsePostExecute = new DefaultCreateCancelRequestPostExecute();

                        createResponsePostExecute.setTxnId(getTxnIdOf(DefaultCreateTransactionV2ResponsePostExecute.this));
                        createResponsePostExecute.setmTransactionDisplayer(getTransactionDisplayerOf(DefaultCreateTransactionV2ResponsePostExecute.this));

                        createResponseTask.setOnPostExecute(createResponsePostExecute);
                        createResponseTask.execute((Void) null);
                    }
                }
            }
        });
    }

    /**
     * Clears bioAuthPending and fires onWriteTask3File before building the response. Nothing is
     * sent to the server here: the response goes only to onSuccess, and without onSuccess it is
     * dropped.
     */
    private void createAuthenticationResponse(String requestId, String response) {

        AppLogger.bioAuthPending = false;

        if (getOnWrite() != null) {
            getOnWrite().onWriteTask3File();
        }


        FioAuthenticationResponse rpcResponse = new FioAuthenticationResponse();

        rpcResponse.setDeviceToken(getDeviceToken());
        rpcResponse.setBioAuthenticationRequestId(requestId);
        rpcResponse.setFidoBioAuthenticationResponse(response);


        if (getOnSuccess() != null) {
            getOnSuccess().onSuccess(rpcResponse);
        }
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

    public ICreateAuthenticationV2ResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    public void setOnSuccess(ICreateAuthenticationV2ResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public ICreateAuthenticationV2Write getOnWrite() {
        return onWrite;
    }

    public void setOnWriteFile(ICreateAuthenticationV2Write fileWriteTask) {
        this.onWrite = fileWriteTask;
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
            DefaultCreateTransactionV2ResponsePostExecute defaultCreateTransactionV2ResponsePostExecute) {
        return defaultCreateTransactionV2ResponsePostExecute.transactionDisplayer;
    }

    public static Long getTxnIdOf(
            DefaultCreateTransactionV2ResponsePostExecute defaultCreateTransactionV2ResponsePostExecute) {
        return defaultCreateTransactionV2ResponsePostExecute.txnId;
    }

    public static void forwardAuthenticationResponse(
            DefaultCreateTransactionV2ResponsePostExecute defaultCreateTransactionV2ResponsePostExecute,
            String requestId, String response) {
        defaultCreateTransactionV2ResponsePostExecute.createAuthenticationResponse(requestId, response);
    }

    /**
     * authenticationResponse is null when the reply needed no bio step; otherwise it holds
     * deviceToken, the bio request id and the SDK response.
     */
    public interface ICreateAuthenticationV2ResponseSuccess {
        void onSuccess(FioAuthenticationResponse authenticationResponse);
    }

    /**
     * Three progress hooks fired in sequence: Task1 by the request handler before the signed
     * transaction is sent, Task2 here before the bio authentication, and Task3 after it succeeds
     * with unchanged fingerprints.
     */
    public interface ICreateAuthenticationV2Write {
        void onWriteTask1File();

        void onWriteTask2File();

        void onWriteTask3File();
    }
}
