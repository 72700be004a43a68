/*
 * Builds a soft-token registration request. As the post-execute callback of a pre-registration
 * task, it takes the server's SoftTokenPreRegRequestResponse and runs its FIDO authentication
 * request through the SDK held by FidoHolder. Account and authenticator are chosen automatically.
 * The SDK's signed response and the server's authentication request id are then written into a
 * caller-supplied SoftTokenRegRequest, which goes to regCallback. Unlike FioTransactionHandler, it
 * sends nothing to the server itself. setRegRequest must be called before the SDK completes,
 * because submitResponse writes into that object.
 */
package com.brilalix.sail.fido2;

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
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.sotp.model.SoftTokenPreRegRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenRegRequest;

import decoder.StringDecoder;

public class RegistrationHandler implements IRelyingPartyTaskPostExecute {

    /**
     * Supplied by the caller and changed in place by submitResponse. The same instance is passed
     * to onRequestReady.
     */
    public SoftTokenRegRequest regRequest;
    public IOperationErrorCallback errorCallback;
    public RegRequestCallback regCallback;

    /**
     * Receives the filled request. Sending it to the server is left to the implementer.
     */
    public interface RegRequestCallback {
        void onRequestReady(SoftTokenRegRequest request);
    }

    /**
     * The two decoded AAIDs that chooseAuthenticator accepts. The comparison ignores case.
     */
    public static final String[] supportedAaids = {
            StringDecoder.decode(2895),
            StringDecoder.decode(2896)
    };

    public static String[] getSupportedAaids() {
        return supportedAaids;
    }

    public IOperationErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public RegRequestCallback getRegCallback() {
        return regCallback;
    }

    /**
     * A static hop used by the anonymous SDK callback to reach this instance's submitResponse.
     */
    public static void forwardResponse(final RegistrationHandler handler, final String authRequestId, final String response) {
        handler.submitResponse(authRequestId, response);
    }

    /**
     * Both fields are written before the listener is notified, so onRequestReady always sees a
     * complete request. If regCallback is null, the request is still filled but nobody is told.
     */
    public final void submitResponse(final String authRequestId, final String response) {
        regRequest.setAuthenticationRequestId(authRequestId);
        regRequest.setFidoAuthenticationResponse(response);
        // notify listener that request is ready
        if (getRegCallback() != null) {
            getRegCallback().onRequestReady(regRequest);
        }
    }

    public void setErrorCallback(IOperationErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setRegCallback(RegRequestCallback regCallback) {
        this.regCallback = regCallback;
    }

    public void setRegRequest(SoftTokenRegRequest regRequest) {
        this.regRequest = regRequest;
    }

    /**
     * Handles the pre-registration result on the main thread. Errors go to errorCallback. A
     * success must carry a SoftTokenPreRegRequestResponse, whose FIDO authentication request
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
            final SoftTokenPreRegRequestResponse preRegResponse = (SoftTokenPreRegRequestResponse) result.getResponse();
            // There is no shortcut for an empty authentication request here. Any non-null
            // pre-registration response goes to the SDK.
            if (preRegResponse != null) {
                FidoHolder.getFidoSdk().authenticate(preRegResponse.getFidoAuthenticationRequest(), new IUafAuthenticationCallback() {
                    /**
                     * Selects the account whose user name matches the active user ID.
                     */
                    @Override
                    public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
                        // A blank active id fails at once. Otherwise the first account whose user
                        // name equals the active id, ignoring case, is chosen. Null arrays and
                        // null entries are skipped.
                        String activeUserId = PrefsStore.getActiveUserId();
                        if (PrefsStore.isBlank(activeUserId)) {
                            callback.onChooseAccountFailed(StringDecoder.decode(462));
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
                        callback.onChooseAccountFailed(StringDecoder.decode(463));
                    }

                    /**
                     * Selects the first single-authenticator option whose AAID is supported.
                     */
                    @Override
                    public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                        // Only options with exactly one authenticator are checked, and the first
                        // supported AAID in array order is chosen. For example, [[A],[B]] with
                        // only B supported picks [B].
                        if (authenticators != null) {
                            for (Authenticator[] array : authenticators) {
                                if (array.length == 1) {
                                    String aaid = array[0].getAaid();
                                    for (String supported : RegistrationHandler.getSupportedAaids()) {
                                        if (supported.equalsIgnoreCase(aaid)) {
                                            callback.onChooseAuthenticatorComplete(array);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        callback.onChooseAuthenticatorFailed(StringDecoder.decode(464));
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
                        // Passes on the authentication request id from the captured
                        // pre-registration response, paired with the SDK's signed response.
                        forwardResponse(RegistrationHandler.this, preRegResponse.getAuthenticationRequestId(), response);
                    }

                    /**
                     * This method is called by the Daon SDK when the FIDO authentication has failed.
                     */
                    @Override
                    public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                        // Turns the SDK error into the app's Error model with the same code and
                        // message.
                        if (getErrorCallback() != null) {
                            getErrorCallback().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                        }
                    }
                });
            } else {
                // server result not found
                if (getErrorCallback() != null) {
                    // A successful result with no response object is reported as
                    // SERVER_RESPONSE_NOT_FOUND.
                    getErrorCallback().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                }
            }
        }
    }
}
