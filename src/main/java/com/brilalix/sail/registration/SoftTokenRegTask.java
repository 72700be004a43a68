package com.brilalix.sail.registration;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.fido2.RegistrationHandler;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.sotp.model.SoftTokenRegRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenRegResponse;

/**
 * Registers the soft token's authenticator with the UAF registration request the server sent and
 * hands back the registration response, together with the options the screen was started with.
 * The status reported with it is the FIO id the registration was made for.
 */
public class SoftTokenRegTask {
    public interface RegistrationCallback {
        void onRegistrationComplete(SoftTokenRegResponse regResponse, String status);
    }

    public final String seedWords;
    public final String pinLength;
    public final String flags;
    public final String transactionId;
    public final String authType;
    public IOperationErrorCallback errorCallback;
    public RegistrationCallback registrationCallback;

    public SoftTokenRegTask(String seedWords, String pinLength, String flags, String transactionId, String authType) {
        this.seedWords = seedWords;
        this.pinLength = pinLength;
        this.flags = flags;
        this.transactionId = transactionId;
        this.authType = authType;
    }

    public void setErrorCallback(IOperationErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setRegistrationCallback(RegistrationCallback registrationCallback) {
        this.registrationCallback = registrationCallback;
    }

    /**
     * A missing request, or one without a UAF registration request, ends in
     * SERVER_RESPONSE_NOT_FOUND.
     */
    public void execute(final SoftTokenRegRequestResponse regRequest) {
        if (regRequest == null || PrefsStore.isBlank(regRequest.getFidoRegistrationRequest())) {
            fail(Error.SERVER_RESPONSE_NOT_FOUND);
            return;
        }
        FidoHolder.getFidoSdk().register(regRequest.getFidoRegistrationRequest(), new IUafRegistrationCallback() {
            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                if (authenticators != null) {
                    for (Authenticator[] option : authenticators) {
                        if (option.length == 1) {
                            for (String supported : RegistrationHandler.getSupportedAaids()) {
                                if (supported.equalsIgnoreCase(option[0].getAaid())) {
                                    callback.onChooseAuthenticatorComplete(option);
                                    return;
                                }
                            }
                        }
                    }
                }
                callback.onChooseAuthenticatorFailed(Error.AUTHENTICATOR_NOT_FOUND.getMessage());
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            }

            @Override
            public void onUafRegistrationComplete(String uafProtocolMessage) {
                SoftTokenRegResponse response = new SoftTokenRegResponse();
                response.setFioId(regRequest.getFioId());
                response.setRegistrationRequestId(regRequest.getRegistrationRequestId());
                response.setFidoRegistrationResponse(uafProtocolMessage);
                response.setAuthType(authType);
                response.setSeedWords(seedWords);
                response.setPinLength(pinLength);
                response.setFlags(flags);
                response.setTransactionId(transactionId);
                if (registrationCallback != null) {
                    registrationCallback.onRegistrationComplete(response, regRequest.getFioId());
                }
            }

            @Override
            public void onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                fail(new Error(error.getCode(), error.getMessage()));
            }
        });
    }

    public final void fail(Error error) {
        if (errorCallback != null) {
            errorCallback.onError(error);
        }
    }
}
