/*
 * Takes the relying party's reply to a cancel response, reports the server's FIDO code to the SDK,
 * and on code 1200 checks whether a bio authentication must follow. With no bio request the flow
 * ends with onSuccess(null). With one, authenticateBio runs a second SDK authentication and
 * submitAuthenticationResponse sends its result through CreateAuthenticationResponseTask, whose
 * DefaultCreateAuthenticationResponsePostExecute gets the same callbacks and makes the final call.
 * transactionDisplayer must be set before the bio step shows a transaction or onActivityResult is
 * called, since both use it directly.
 */
package com.telletro.boc.authapp.task;

import android.content.Intent;

import com.brilalix.sail.auth5.FidoHolder;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;

import strings.StringDecoder;

// Default logic for FIO SDK interaction after CreateCancelResponseTask came back a response
public class DefaultCreateCancelResponsePostExecute
implements IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> {

    /**
     * Reused by the bio step and its response handler; left null, failures go unreported.
     */
    public IOperationErrorCallback onError;
    /**
     * Gets null when no bio step follows; otherwise the bio response handler passes it the full
     * server response.
     */
    public DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess onSuccess;
    public String deviceToken;
    /**
     * Shows bio transaction content and receives forwarded activity results.
     */
    public TransactionDisplayer transactionDisplayer;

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
    public void onPostExecute(RelyingPartyResponse<FioTransactionResponseResponse> result) {
        if (!result.isSuccessful()) { // HTTP error case
            // FIDO SDK handling, 1500 reports a failed operation
            if (result.getResponse() != null) {
                // The SDK hears of the failure before the error callback runs, even when no
                // callback is set.
                FidoHolder.getFidoSdk().notifyUafResult(result.getResponse().getFidoAuthenticationResponse(),
                        (short) 1500);
            }
            // Default error callback
            if (getOnError() != null) {
                getOnError().onError(result.getError());
            }
        } else { // HTTP success case
            FioTransactionResponseResponse fioTransactionResponseResponse = result.getResponse();
            if (fioTransactionResponseResponse == null) {
                if (getOnError() != null) {
                    getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                }
                return;
            }
            // FIDO SDK handling
            FidoHolder.getFidoSdk().notifyUafResult(fioTransactionResponseResponse.getFidoAuthenticationResponse(), fioTransactionResponseResponse.getFidoResponseCode().shortValue());

            // Default logic for authentication result
            int fidoReponseCode = fioTransactionResponseResponse.getFidoResponseCode().intValue();

            // Example: code 1200 with both bio fields starts authenticateBio, and 1200 with
            // neither ends in onSuccess(null); any other code becomes an Error with that code and
            // the server's message.
            switch (fidoReponseCode) {
                case 1200: // FIDO success code
                    // A bio authentication request may follow; both its fields must be present
                    if (fioTransactionResponseResponse.getFidoBioAuthenticationRequest() == null
                            && fioTransactionResponseResponse.getBioTransactionRequestId() == null) {
                        // The cancel is done with nothing to follow, so there is no response
                        // object to pass.
                        if (getOnSuccess() != null) {
                            getOnSuccess().onSuccess(null);
                        }
                    } else if (fioTransactionResponseResponse.getFidoBioAuthenticationRequest() != null
                            && fioTransactionResponseResponse.getBioTransactionRequestId() != null) {
                        // Success is reported only after the bio response's own round trip.
                        authenticateBio(fioTransactionResponseResponse.getBioTransactionRequestId(), fioTransactionResponseResponse.getFidoBioAuthenticationRequest());
                    } else if (getOnError() != null) {
                        getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                    }
                    break;
                default:
                    if (getOnError() != null) {
                        getOnError().onError(new com.telletro.boc.authapp.model.Error(fidoReponseCode, fioTransactionResponseResponse.getFidoResponseMsg()));
                    }
                    break;
            }
        }
    }

    public void setDeviceToken(String mDeviceToken) {
        this.deviceToken = mDeviceToken;
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public void setOnSuccess(DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setmTransactionDisplayer(TransactionDisplayer transactionDisplayer) {
        this.transactionDisplayer = transactionDisplayer;
    }


    /**
     * The id is final so the completion callback can pass it on once the user has authenticated.
     */
    public final void authenticateBio(final String bioTransactionRequestId, String fidoAuthenticationRequest) {
        FidoHolder.getFidoSdk().authenticate(fidoAuthenticationRequest, new IUafAuthenticationCallback() {

            @Override
            public void chooseAccount(AccountInfo[] accountInfos,
                                      IChooseAccountCallback callback) {
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticatorsFioContext,
                                            IChooseAuthenticatorCallback callback) {
                // Checking if there is at least 1 Authenticator can support the authentication.
                // Assumption: only 1 Authenticator from Authenticator[]
                if (authenticatorsFioContext != null) {
                    for (Authenticator[] nextFioset : authenticatorsFioContext) {
                        // Unlike the cancel request step, any single authenticator with a non-null
                        // AAID is taken; null sets and entries are skipped. Example: sets [A] and
                        // [B, C] give [A], while the set [B, C] alone fails.
                        if (nextFioset != null && nextFioset.length == 1) {
                            Authenticator authenticator = nextFioset[0];
                            if (authenticator != null && authenticator.getAaid() != null) {
                                callback.onChooseAuthenticatorComplete(nextFioset);
                                return;
                            }
                        }
                    }
                }
                // Reached when no single-entry set has an AAID, including a null or empty array.
                callback.onChooseAuthenticatorFailed(StringDecoder.decode(6638));
            }

            @Override
            public void displayTransaction(final com.qualevik.fido.client.sdk.model.Transaction transactionContent, final IDisplayTransactionCallback callback) {
                // The displayer gets the SDK's callback and is left to answer it.
                transactionDisplayer.displayTransaction(transactionContent, callback);
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                // SDK errors become app Errors with the same code and message.
                if (getOnError() != null) {
                    getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                }
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIauthenticators) {
            }

            @Override
            public void onUafAuthenticationComplete(String fidoAuthenticationResponse) {
                // Sends the signed bio response under the bio transaction request id from the
                // server.
                submitAuthenticationResponse(bioTransactionRequestId, fidoAuthenticationResponse);
            }
        });
    }

    /**
     * Builds the bio response and starts CreateAuthenticationResponseTask; its handler reports to
     * the SDK and then calls onSuccess or onError.
     */
    public final void submitAuthenticationResponse(String transactionId, String fioResponse) {

        FioAuthenticationResponse oAuthenticationResponse = new FioAuthenticationResponse();
        // The bio response is sent without a device token.
        oAuthenticationResponse.setDeviceToken(null);
        oAuthenticationResponse.setBioAuthenticationRequestId(transactionId);
        oAuthenticationResponse.setFidoBioAuthenticationResponse(fioResponse);
        CreateAuthenticationResponseTask task = new CreateAuthenticationResponseTask(oAuthenticationResponse);
        DefaultCreateAuthenticationResponsePostExecute defaultCreateAuthenticationResponsePostExecute = new DefaultCreateAuthenticationResponsePostExecute();
        defaultCreateAuthenticationResponsePostExecute.setOnError(getOnError());
        defaultCreateAuthenticationResponsePostExecute.setOnSuccess(getOnSuccess());
        task.setOnPostExecute(defaultCreateAuthenticationResponsePostExecute);
        task.execute((Void) null);
    }

    /**
     * The hosting component must forward its activity results here; they go straight to
     * transactionDisplayer, which therefore must be set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        transactionDisplayer.processActivityResult(requestCode, resultCode, data);
    }
}
