/*
 * Carries out a FIO transaction sign-off. As the post-execute callback of a request task, it takes
 * the server's FioTransactionRequestResponse and passes its FIDO authentication request to the SDK
 * held by FidoHolder. It answers the SDK's account and authenticator prompts without user input,
 * then sends the SDK's signed response back in a FioResponseTask. That task's result goes to a
 * TransactionAuthHandler, which gets this handler's settings when submission happens. The setters
 * must therefore run before the SDK finishes. Errors at each stage reach errorCallback only when
 * it is set.
 */
package com.brilalix.sail.fido2;

import androidx.appcompat.app.AppCompatActivity;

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
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;

import decoder.StringDecoder;

public class FioTransactionHandler implements IRelyingPartyTaskPostExecute {

    public AppCompatActivity activity;
    public String transactionMessage;
    public String deviceToken;
    public boolean otpRequired;
    public boolean fallbackEnabled;
    public IOperationErrorCallback errorCallback;
    /**
     * Passed on to TransactionAuthHandler. It is also called directly with null when the server
     * sends an empty authentication request.
     */
    public SoftTokenAuthResultHandler.AuthSuccessCallback successCallback;
    public TransactionDisplayer displayer;
    public String sessionKey;
    public String channelId;
    public String userId;

    /**
     * The two decoded AAIDs that chooseAuthenticator accepts. The comparison ignores case.
     */
    public static final String[] supportedAaids = {
            StringDecoder.decode(2961),
            StringDecoder.decode(2962)
    };

    public static String[] getSupportedAaids() {
        return supportedAaids;
    }


    public FioTransactionHandler(AppCompatActivity activity) {
        this.activity = activity;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public IOperationErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public SoftTokenAuthResultHandler.AuthSuccessCallback getSuccessCallback() {
        return successCallback;
    }

    public TransactionDisplayer getTransactionDisplayer() {
        return displayer;
    }

    /**
     * A static hop that lets the anonymous SDK callback reach the private submitTransaction on the
     * outer instance.
     */
    public static void forwardResponse(final FioTransactionHandler handler, final String transactionRequestId, final String response) {
        handler.submitTransaction(transactionRequestId, response);
    }

    /**
     * Builds a FioTransactionResponse from the device token, the transaction request id and the
     * SDK's signed response. It sets up the result handler, then starts the task. All setters run
     * before execute, so TransactionAuthHandler is fully configured before the result can arrive.
     */
    private void submitTransaction(final String transactionRequestId, final String response) {
        final FioTransactionResponse txnResponse = new FioTransactionResponse();
        txnResponse.setDeviceToken(getDeviceToken());
        txnResponse.setAuthenticationRequestId(transactionRequestId);
        txnResponse.setFidoAuthenticationResponse(response);
        // send result to server for validation
        final FioResponseTask fioResponseTask = new FioResponseTask(txnResponse);
        final TransactionAuthHandler postExecuteHandler = new TransactionAuthHandler(activity);
        postExecuteHandler.setErrorCallback(getErrorCallback());
        postExecuteHandler.setSuccessCallback(getSuccessCallback());
        postExecuteHandler.setDisplayer(getTransactionDisplayer());
        postExecuteHandler.setDeviceToken(getDeviceToken());
        // This is a static call, so channelId is stored on TransactionAuthHandler as a class, not
        // on this one instance. Every TransactionAuthHandler shares it.
        TransactionAuthHandler.setCachedTxnData(channelId);
        // The fields go to setters with other names: transactionMessage to setAuthType, sessionKey
        // to setPendingAction, fallbackEnabled to setPreferFingerprint, otpRequired to
        // setRetryAllowed and userId to setTxnId. A rename on either side must keep these pairs.
        postExecuteHandler.setAuthType(transactionMessage);
        postExecuteHandler.setPendingAction(sessionKey);
        postExecuteHandler.setPreferFingerprint(fallbackEnabled);
        postExecuteHandler.setRetryAllowed(otpRequired);
        postExecuteHandler.setTxnId(userId);
        fioResponseTask.setPostExecuteCallback(postExecuteHandler);
        // An AsyncTask can be executed only once, so every submission builds a new
        // FioResponseTask.
        fioResponseTask.execute((Void) null);
    }

    public void setTransactionDisplayer(TransactionDisplayer displayer) {
        this.displayer = displayer;
    }

    /**
     * Writes fallbackEnabled, the same field that submitTransaction later passes to
     * setPreferFingerprint.
     */
    public void setAuthenticationPendingFlag(boolean authenticationPending) {
        this.fallbackEnabled = authenticationPending;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setOtpRequired(boolean otpRequired) {
        this.otpRequired = otpRequired;
    }

    public void setErrorCallback(IOperationErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setSuccessCallback(SoftTokenAuthResultHandler.AuthSuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTransactionMessage(String transactionMessage) {
        this.transactionMessage = transactionMessage;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Handles the request task's result on the main thread. An error goes to errorCallback. A
     * success must hold a FioTransactionRequestResponse, and its FIDO authentication request then
     * starts the SDK flow.
     */
    @Override
    public void onPostExecute(RelyingPartyResponse result) {
        if (!result.isSuccessful()) {
            // error response received
            if (getErrorCallback() != null) {
                getErrorCallback().onError(result.getError());
            }
        } else {
            // success response received
            final FioTransactionRequestResponse txnResponse = (FioTransactionRequestResponse) result.getResponse();
            if (txnResponse == null) {
                // txn response was not found
                if (getErrorCallback() != null) {
                    getErrorCallback().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                }
                return;
            }
            // Only a non-null, empty authentication request takes this path. It reports success
            // with a null response and submits nothing to the server. A null request goes on to
            // the SDK.
            if(txnResponse.getFidoAuthenticationRequest()!=null && txnResponse.getFidoAuthenticationRequest().isEmpty()){
                getSuccessCallback().onSuccess(null);
                return;
            }
            // forward response to Daon for processing
            FidoHolder.getFidoSdk().authenticate(txnResponse.getFidoAuthenticationRequest(), new IUafAuthenticationCallback() {
                /**
                 * Selects the account whose user name matches the active user ID.
                 */
                @Override
                public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
                    // A blank active user id fails at once with a decoded message. Otherwise user
                    // names are compared ignoring case, so an active id "Alice" matches an account
                    // named "alice". A null array or null entries are skipped, and when nothing
                    // matches the choice fails.
                    String activeUserId = PrefsStore.getActiveUserId();
                    if (PrefsStore.isBlank(activeUserId)) {
                        callback.onChooseAccountFailed(StringDecoder.decode(9892));
                        return;
                    }
                    if (accounts != null) {
                        for (AccountInfo account : accounts) {
                            if (account != null && activeUserId.equalsIgnoreCase(account.getUserName())) {
                                callback.onChooseAccountComplete(account);
                                return;
                            }
                        }
                    }
                    callback.onChooseAccountFailed(StringDecoder.decode(9893));
                }

                /**
                 * Selects the first single-authenticator option whose AAID is supported.
                 */
                @Override
                public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                    // Only options made of exactly one authenticator are considered, and the first
                    // supported one in array order wins. For example, [[A,B],[C]] with C supported
                    // picks [C], while [[A,B]] always fails even if A is supported.
                    if (authenticators != null) {
                        for (Authenticator[] array : authenticators) {
                            if (array.length == 1) {
                                String aaid = array[0].getAaid();
                                for (String supported : FioTransactionHandler.getSupportedAaids()) {
                                    if (supported.equalsIgnoreCase(aaid)) {
                                        callback.onChooseAuthenticatorComplete(array);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    callback.onChooseAuthenticatorFailed(StringDecoder.decode(9894));
                }

                @Override
                public void displayTransaction(Transaction trans, IDisplayTransactionCallback callback) {
                }

                @Override
                public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
                }

                /**
                 * This is method is called by the Daon SDK when the FIDO authentication has been successfully completed.
                 */
                @Override
                public void onUafAuthenticationComplete(String response) {
                    // txnResponse is captured from the enclosing scope. Its transaction request id
                    // ties the signed response to the server's request.
                    forwardResponse(FioTransactionHandler.this, txnResponse.getTransactionRequestId(), response);
                }

                /**
                 * This method is called by the Daon SDK when the FIDO authentication has failed.
                 */
                @Override
                public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                    // The SDK's error code and message are copied into the app's Error model, so
                    // errorCallback gets one error type for both server and SDK failures.
                    if (getErrorCallback() != null) {
                        getErrorCallback().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                    }
                }
            });
        }
    }
}
