/*
 * Starts transaction signing from the server's transaction request by running a FIDO UAF
 * authentication through the SDK. It picks the account that matches the stored user name and an
 * authenticator whose AAID is in supportedAaids. The signed result, tagged with the reply's
 * transaction request id, is wrapped in a FioTransactionResponse and sent by a
 * CreateTransactionResponseTask. That task's DefaultCreateTransactionV2ResponsePostExecute
 * receives this object's callbacks, write hooks, displayer and deviceToken, so these need to be
 * set before onPostExecute runs. Before sending, it sets AppLogger's static flags and fires
 * onWriteTask1File; the response step fires the other two write hooks.
 */
package com.telletro.boc.authapp.task;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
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
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;

import strings.StringDecoder;

public class DefaultCreateTransactionV2RequestPostExecute implements IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> {

    /**
     * Receives failures; every use here is null-checked.
     */
    public IOperationErrorCallback onError;

    public String deviceToken;

    /**
     * Called with null when the request string is empty; otherwise passed on to the response step.
     */
    public DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2ResponseSuccess onSuccess;

    /**
     * Only onWriteTask1File is fired here; the hooks object is then passed on to the response
     * step.
     */
    public DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2Write onWrite;



    /**
     * Not used in this class's own flow; it is only passed on to the response step.
     */
    public TransactionDisplayer transactionDisplayer;

    /**
     * Allow-list of AAIDs that chooseAuthenticator compares against, ignoring case.
     */
    public static final String[] supportedAaids = {StringDecoder.decode(7084), StringDecoder.decode(7085)};


    @Override
    public void onPostExecute(RelyingPartyResponse<FioTransactionRequestResponse> rpr) {

        // Failure returns early; unlike the response handlers, nothing is sent to the SDK.
        if (!rpr.isSuccessful()) {
            if (getOnError() != null) {
                getOnError().onError(rpr.getError());
            }
            return;
        } else {
            final FioTransactionRequestResponse authenticationRequestResponse = rpr.getResponse();
            // A successful call without a body is reported as SERVER_RESPONSE_NOT_FOUND.
            if(authenticationRequestResponse==null) {
                if (getOnError() != null) {
                    getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                }
                return;
            }

            // An empty request string means no signing step: success is reported with null and the
            // SDK is not called. A null request does not take this path and goes on to
            // authenticate.
            if(authenticationRequestResponse.getFidoAuthenticationRequest()!=null && authenticationRequestResponse.getFidoAuthenticationRequest().isEmpty()) {
                getOnSuccess().onSuccess(null);
                return;
            }

            FidoHolder.getFidoSdk().authenticate(authenticationRequestResponse.getFidoAuthenticationRequest(), new IUafAuthenticationCallback() {

                @Override
                public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {


                    // If PrefsStore.isBlank accepts the stored name, the choice fails before any
                    // account is examined.
                    String userName = PrefsStore.getStoredUserName();

                    if(PrefsStore.isBlank(userName)){
                        callback.onChooseAccountFailed(StringDecoder.decode(12841));
                        return;
                    }

                    if (accounts != null) {
                        for (AccountInfo accountInfo : accounts) {

                            // Accounts are compared with the stored name ignoring case; the first
                            // match wins, null entries are skipped, and no match fails with a
                            // separate message.
                            if (accountInfo != null && userName.equalsIgnoreCase(accountInfo.getUserName())) {
                                callback.onChooseAccountComplete(accountInfo);
                                return;
                            }
                        }
                    }
                    callback.onChooseAccountFailed(StringDecoder.decode(12842));

                }

                @Override
                public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                    if (authenticators != null) {
                        for (Authenticator[] singleCombination : authenticators) {
                            // Only single-authenticator combinations are considered; the first
                            // whose AAID matches any entry of supportedAaids, ignoring case, is
                            // chosen.
                            if (singleCombination.length == 1) {
                                String aaid = singleCombination[0].getAaid();

                                for (String aaidItem : DefaultCreateTransactionV2RequestPostExecute.getSupportedAaids()) {
                                    if (aaidItem.equalsIgnoreCase(aaid)) {
                                        callback.onChooseAuthenticatorComplete(singleCombination);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    callback.onChooseAuthenticatorFailed(StringDecoder.decode(12843));
                }

                // Left empty: this method neither shows the transaction nor answers the display
                // callback.
                @Override
                public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {

                }

                @Override
                public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUI) {

                }

                @Override
                public void onUafAuthenticationComplete(String response) {

                    forwardTransactionResponse(DefaultCreateTransactionV2RequestPostExecute.this, authenticationRequestResponse.getTransactionRequestId(), response);

                }

                @Override
                public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                    if (getOnError() != null) {
                        getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                    }
                }
            });

        }
    }

    /**
     * Static forwarder that lets the anonymous callback reach the private sender.
     */
    public static void forwardTransactionResponse(
            DefaultCreateTransactionV2RequestPostExecute defaultCreateTransactionV2RequestPostExecute,
            String requestId, String response) {
        defaultCreateTransactionV2RequestPostExecute.sendTransactionResponse(requestId, response);
    }

    public static String[] getSupportedAaids() {

        return supportedAaids;
    }

    /**
     * Before the response task is built, this sets AppLogger's static flags, stores the current
     * time in AppLogger.counter, logs it and fires onWriteTask1File.
     */
    private void sendTransactionResponse(String requestId, String response) {

        AppLogger.traceEnabled = false;
        AppLogger.verbose = true;

        AppLogger.counter = System.currentTimeMillis();

        AppLogger.logIfEnabled(StringDecoder.decode(7086) + AppLogger.counter);

        if (getOnWrite() != null) {
            getOnWrite().onWriteTask1File();
        }

        // The response carries deviceToken, the transaction request id and the SDK's signed
        // response.
        FioTransactionResponse rpcResponse = new FioTransactionResponse();

        rpcResponse.setDeviceToken(getDeviceToken());
        rpcResponse.setAuthenticationRequestId(requestId);
        rpcResponse.setFidoAuthenticationResponse(response);

        CreateTransactionResponseTask createResponseTask = new CreateTransactionResponseTask(rpcResponse);
        // The response step may run a bio authentication and a cancel request, so it receives this
        // object's callbacks, write hooks, displayer and deviceToken.
        DefaultCreateTransactionV2ResponsePostExecute createResponsePostExecute = new DefaultCreateTransactionV2ResponsePostExecute();

        createResponsePostExecute.setOnError(getOnError());
        createResponsePostExecute.setOnSuccess(getOnSuccess());

        createResponsePostExecute.setOnWriteFile(getOnWrite());
        createResponsePostExecute.setmTransactionDisplayer(getmTransactionDisplayer());
        createResponsePostExecute.setDeviceToken(getDeviceToken());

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

    public DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2ResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    public void setOnSuccess(DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2ResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2Write getOnWrite() {
        return onWrite;
    }

    public void setOnWriteFile(DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2Write fileWriteTask) {
        this.onWrite = fileWriteTask;
    }

    public TransactionDisplayer getmTransactionDisplayer() {
        return transactionDisplayer;
    }

    public void setmTransactionDisplayer(TransactionDisplayer navigationCallBack) {
        this.transactionDisplayer = navigationCallBack;
    }


}
