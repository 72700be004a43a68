/*
 * Finishes an authentication step and hands the result on to registration. When the authenticator
 * reports a status, a background SendServerDataTask runs KeyRegistrationProcessor over the current
 * authenticator. Back on the main thread, it builds a one-element RegistrationResponse JSON array
 * and passes it to the context's forwarder, with this flow as the reply callback.
 * onServerAuthenticateComplete then branches on the server's result code, and each branch goes
 * through finishAuthentication, which releases the SDK authenticator before continuing or
 * reporting an error. sendTask holds the running task and is cleared when it ends or is cancelled.
 */
package com.brilalix.sail.registration;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brilalix.sail.attestation.AttestationUtils;
import com.brilalix.sail.auth2.SailAuthenticator;
import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ExtensionManager;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.auth.AuthenticatorUtils;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.sdk.authenticator.Authenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

public class AuthenticationFlow extends UafAuthenticationOperation implements IServerDataAuthenticateCallback {
    public SendServerDataTask sendTask;
    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    @Override
    public Bundle buildBundle() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        Bundle result = super.buildBundle();
        // Attestation bytes are added only when the config store holds a value for the looked-up
        // key; otherwise the bundle is returned as the superclass built it.
        putAttestationData(result);
        return result;
    }

    @Override
    public Authenticator getAuthenticatorInstance() {
        // Releases the current SDK authenticator and returns null instead of an instance.
        releaseSession();
        return null;
    }

    public void putAttestationData(Bundle settings) {
        ExtensionManager holder = ConfigHolder.getStore();
        String storedValue = holder.getValue(StringDecoder.decode(21290), null);

        if (null != storedValue) {
            settings.putByteArray(
                    StringDecoder.decode(21291),
                    AttestationUtils.getAttestationBytes());
        }
    } // putAttestationData

    public void handleRetry(String appId) {
        try {
            Logger2.logDebug(StringDecoder.decode(21292) + getAuthenticatorModel().getAaid());
            ConfigHolder.getStore()
                    .parseResponse(appId, getAuthenticatorModel().getAaid());
            releaseSession();
            // throws a NullPointerException, handled below
            throw null;

        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(21293) + getAuthenticatorModel().getAaid());
            Logger2.logError(Logger2.stackTraceToString(e));

            // Every path through the try ends here, so the callback always receives
            // UNEXPECTED_ERROR tagged with the authenticator, whether or not parsing and release
            // succeeded.
            getCallback().onError(
                    wrapWithAuthenticator(Error.UNEXPECTED_ERROR));
        }
    } // handleRetry

    public boolean finishAuthentication(String appId, boolean valid, Authenticator.CompletionCallback callback) {
        try {
            // The current authenticator is cleared before anything else, so it is already null if
            // parsing or release then fails.
            setCurrentAuthenticator(null);

            // A null appId skips response parsing; the failure and lockout branches of
            // onServerAuthenticateComplete pass null.
            if (null != appId) {
                ConfigHolder.getStore()
                        .parseResponse(appId, getAuthenticatorModel().getAaid());
            }
            releaseSession();
            // The completion runs inside the try, so an exception it throws is reported as
            // UNEXPECTED_ERROR and the method returns false.
            callback.onComplete();
            return true;
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(21294) + getAuthenticatorModel().getAaid());
            Logger2.logError(Logger2.stackTraceToString(e));

            getCallback().onError(
                    wrapWithAuthenticator(Error.UNEXPECTED_ERROR));
            return false;
        }
    } // finishAuthentication

    /**
     * Unwraps the SDK authenticator from the current record's entry callback and releases it. That
     * callback must be an SdkAuthenticatorHolder or the cast throws, and the return value is
     * always null.
     */
    public SailAuthenticator releaseSession() {
        AuthenticatorUtils.release(
                ((SdkAuthenticatorHolder) getCurrentAuthenticatorInfo()
                        .entry
                        .getCallback())
                        .getSdkAuthenticator());
        return null;
    }

    @Override
    public void onStatus(Authenticator authenticator, String status) {
        Logger2.logDebug(StringDecoder.decode(21295));

        // Each status starts a new background send; any previous task reference is overwritten.
        sendTask = new SendServerDataTask();
        sendTask.execute(new Void[0]);
    }

    @Override
    public void onServerAuthenticateComplete(String appId, short result) {
        // Code 1200 parses the response with appId and then starts the registration task, and 1501
        // goes to handleRetry. Code 1493 and every other code finish without parsing and report
        // USER_LOCKOUT or UNEXPECTED_ERROR respectively.
        switch (result) {
            case 1200:
                Logger2.logDebug(StringDecoder.decode(21300));
                finishAuthentication(appId, true, new Authenticator.CompletionCallback() {
                    @Override
                    public void onComplete() {
                        startRegistrationTask();
                    }
                });
                break;

            case 1501:
                Logger2.logDebug(StringDecoder.decode(21297));
                Logger2.logDebug(StringDecoder.decode(21298) + appId);
                handleRetry(appId);
                break;

            case 1493:
                Logger2.logError(StringDecoder.decode(21299));
                finishAuthentication(null, false, new Authenticator.CompletionCallback() {
                    @Override
                    public void onComplete() {
                        getCallback().onError(wrapWithAuthenticator(Error.USER_LOCKOUT));
                    }
                });
                break;

            default:
                Logger2.logError(StringDecoder.decode(21296) + result);
                finishAuthentication(null, false, new Authenticator.CompletionCallback() {
                    @Override
                    public void onComplete() {
                        getCallback().onError(wrapWithAuthenticator(Error.UNEXPECTED_ERROR));
                    }
                });
                break;
        }
    } // onServerAuthenticateComplete

    @Override
    public void reportError(Error error) {
        // The error is reported before cleanup; if finishAuthentication then fails, it reports
        // UNEXPECTED_ERROR as a second error.
        getCallback().onError(error);
        finishAuthentication(null, false, new Authenticator.CompletionCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Runs the key registration step off the main thread; AsyncTask delivers the result to
     * handleResult on the main thread through onPostExecute.
     */
    public class SendServerDataTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {
            return sendToServer((Void[]) params);
        }

        /**
         * Maps a UafProcessingException to its own error, any other Throwable to UNEXPECTED_ERROR,
         * and success to NO_ERROR, so doInBackground never throws.
         */
        public Error sendToServer(Void... params) {
            try {
                AuthenticatorCollector collector = new KeyRegistrationProcessor(getContext().finalChallenge);
                List processList = new ArrayList(1);
                processList.add(getCurrentAuthenticatorInfo());
                collector.process(processList);
            } catch (UafProcessingException e) {
                Logger2.logError(StringDecoder.decode(21531) + e.getError() + StringDecoder.decode(21532));
                return e.getError();
            } catch (Throwable e) {
                Logger2.logError(StringDecoder.decode(21530));
                Logger2.logError(Logger2.stackTraceToString(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        @Override
        public void onCancelled() {
            sendTask = null;
        }

        @Override
        public void onPostExecute(Object result) {
            handleResult((Error) result);
        }

        public void handleResult(Error result) {
            // Cleared before branching so the field is null on both the success and error paths.
            sendTask = null;
            Logger2.logDebug(StringDecoder.decode(21535));
            // A code of 0 is the success path. Anything else is wrapped with the authenticator and
            // sent through reportError, which also finishes and releases the session.
            if (0 == result.getCode()) {
                handleServerData();
            } else {

                Logger2.logError(StringDecoder.decode(21536)
                        + result.getCode() + StringDecoder.decode(21537) + result.getMessage());
                reportError(wrapWithAuthenticator(result));
            }
        }

        public void handleServerData() {
            try {
                String json = buildRegistrationJson();
                Logger2.logDebug(StringDecoder.decode(21533));
                Logger2.logDebug(json);

                // Passes this flow, which implements onServerAuthenticateComplete, as the callback
                // for the server reply.
                getContext().forwarder.onServerData(json, AuthenticationFlow.this);

            } catch (Exception e) {
                Logger2.logError(StringDecoder.decode(21534));
                Logger2.logError(Logger2.stackTraceToString(e));
                reportError(wrapWithAuthenticator(Error.UNEXPECTED_ERROR));
                return;
            }

        }

        public String buildRegistrationJson() {
            Logger2.logDebug(StringDecoder.decode(21538));

            // Serialises a one-element array built from the current request, the final challenge
            // and the current authenticator's assertion.
            RegistrationResponse[] responses = new RegistrationResponse[1];
            RegistrationRequest request = (RegistrationRequest) getContext().getCurrentMessage();
            responses[0] = RegistrationResponses.buildSingleResponse(request, getContext().finalChallenge, getCurrentAuthenticatorInfo().assertion);
            return gson.toJson(responses);
        }

    }
}
