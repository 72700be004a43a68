/*
 * Runs a two-step FIDO UAF registration: a silent registration first and, when it completes, a
 * regular one. Both protocol messages are collected into one FioRegResponse, which goes to the
 * success callback. The constructor fills in the user and device fields, and process() adds the
 * request IDs from the server and starts the chain. In each step, chooseAuthenticator picks a
 * single-authenticator set by its AAID or reports failure to the SDK. Registration failures from
 * either step go to the error callback, and success is reported only after the regular step
 * completes.
 */
package com.telletro.boc.authapp.task;

import android.os.Build;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.telletro.boc.authapp.model.FioRegRequestResponse;
import com.telletro.boc.authapp.model.FioRegResponse;
import com.telletro.boc.authapp.model.Platform;

import strings.StringDecoder;

public class RegistrationRequestTask {
    /**
     * silentAaids are matched only during silent registration; regularAaids are the default for
     * aaids, used in the regular step's device-list branch.
     */
    public static  final String[] silentAaids = { StringDecoder.decode(7336),StringDecoder.decode(7337) };
    public static  final String[] regularAaids = { StringDecoder.decode(7338),StringDecoder.decode(7339)};
    public String[] aaids= regularAaids;
    public IOperationErrorCallback errorCallback;
    public IRegistrationRequestSuccess successCallback;
    /**
     * Filled by the constructor, process() and both completion callbacks, then handed whole to the
     * success callback.
     */
    public FioRegResponse regResponse;

    /**
     * Platform is always AOS and the build model comes from Build.MODEL; the server IDs are added
     * later in process().
     */
    public RegistrationRequestTask(String cin, String channel,String deviceToken, String appId) {
        regResponse = new FioRegResponse();
        regResponse.setCin(cin);
        regResponse.setChannel(channel);
        regResponse.setBuildModel(Build.MODEL);
        regResponse.setAppId(appId);
        regResponse.setDeviceToken(deviceToken);
        regResponse.setPlatform(Platform.AOS);
    }

    public final void registerFido(final FioRegRequestResponse response) {
        FidoHolder.getFidoSdk().register(response.getFidoRegistrationRequest(), new IUafRegistrationCallback() {
            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
                if (authenticators != null) {

                    // If any AAID lacks the prefix, the first single-entry set whose AAID lacks it
                    // is chosen. Otherwise, and only for devices on the list, the first
                    // single-entry set matching aaids (ignoring case) is chosen. A set with more
                    // than one authenticator is never picked, so an unprefixed AAID found only in
                    // such a set ends in failure.
                    if(hasUnprefixedAuthenticator(authenticators)) {
                        for (Authenticator[] authenticator : authenticators) {
                            if(authenticator!=null&& authenticator.length==1){
                                if(authenticator[0]!=null && authenticator[0].getAaid()!=null) {
                                    if (!authenticator[0].getAaid().startsWith(StringDecoder.decode(6649))) {
                                        chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticator);
                                        return;
                                    }
                                }
                              }
                            }
                        }else if (FingerprintChecks.isInDeviceList(FidoHolder.getContext()))
                    {
                        for (Authenticator[] authenticator : authenticators) {
                                if(authenticator!=null&& authenticator.length==1)
                                for (String aaid : aaids) {
                                    if (aaid.equalsIgnoreCase(authenticator[0].getAaid())) {
                                        chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticator);
                                        return;
                                    }
                                }
                            }
                    }

                }

                // Fail.
                chooseAuthenticatorCallback.onChooseAuthenticatorFailed( StringDecoder.decode(6650));
            }

            @Override
            public void onPagedUIAuthenticatorsReady( PagedUIAuthenticators pagedUIAuthenticators){
                // Not used.
            }

            @Override
            public void onUafRegistrationComplete(String uafProtocolMessage) {
                // The regular message is the last piece; the success callback then gets the
                // complete response.
                regResponse.setFidoRegistrationResponse(uafProtocolMessage);
                if (getOnSuccess() != null) {
                    getOnSuccess().onSuccess(regResponse);
                }
            }

            @Override
            public void onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                if (getOnError() != null) {
                    getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                }
            }
        });
    }

    /**
     * Every inner array and AAID must be non-null here, since none are checked.
     */
    public final boolean hasUnprefixedAuthenticator( Authenticator[][] authenticators ){
        for(Authenticator[] auths: authenticators){
            for(Authenticator auth: auths){
                if(!auth.getAaid().startsWith( StringDecoder.decode(7340) )){
                    return true;
                }
            }
        }
        return false;
    }

    public IOperationErrorCallback getOnError() {
        return errorCallback;
    }

    public IRegistrationRequestSuccess getOnSuccess() {
        return successCallback;
    }

    public final void registerSilently(final FioRegRequestResponse response) {
        // Uses the silent request from the same server response that registerFido later uses for
        // the regular request.
        FidoHolder.getFidoSdk().register(response.getFidoSilentRegistrationRequest(), new IUafRegistrationCallback() {
            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
                if (authenticators != null) {

                    for (Authenticator[] authenticator : authenticators) {
                        if(authenticator!=null&& authenticator.length==1)
                        for (String aaid : silentAaids) {
                            if (aaid.equalsIgnoreCase(authenticator[0].getAaid())) {
                                chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticator);
                                return;
                            }
                        }
                    }
                }

                // Fail.
                chooseAuthenticatorCallback.onChooseAuthenticatorFailed( StringDecoder.decode(7608));
            }

            @Override
            public void onPagedUIAuthenticatorsReady( PagedUIAuthenticators pagedUIAuthenticators){
                // Not used.
            }

            @Override
            public void onUafRegistrationComplete(String uafProtocolMessage) {
                // Saves the silent message and chains straight into the regular registration; the
                // success callback is not called at this step.
                regResponse.setFidoSilentRegistrationResponse(uafProtocolMessage);
                registerFido(response);
            }

            @Override
            public void onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                if (getOnError() != null) {
                    getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                }
            }
        });
    }


    public void process( FioRegRequestResponse response) {
        // A null server response fails at once with code 901, and nothing reaches the SDK.
        if(response == null){
            if (getOnError() != null) {
                getOnError().onError(new com.telletro.boc.authapp.model.Error(901 , StringDecoder.decode(7341)));
            }
            return;
        }
        // The server IDs are copied before the SDK runs, because the callbacks fill in only the
        // protocol messages.
        regResponse.setFioId(response.getFioId());
        regResponse.setSilentRegistrationChallengeId(response.getSilentRegistrationRequestId());
        regResponse.setRegistrationChallengeId(response.getRegistrationRequestId());
        registerSilently(response);
    }

    public void setOnError(IOperationErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setOnSuccess(IRegistrationRequestSuccess successCallback) {
        this.successCallback = successCallback;
    }

    public interface IRegistrationRequestSuccess {
        void onSuccess(FioRegResponse response);
    }


}
