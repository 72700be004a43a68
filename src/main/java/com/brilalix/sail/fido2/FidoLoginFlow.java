/*
 * Runs a FIDO authentication for a FIO ID and then resets the local FIDO enrolment.
 * fetchAuthRequest gets a challenge from the backend on a blocking AsyncTask, stores it in
 * authResponse, and calls startAuthentication. The SDK then calls back to pick the stored account
 * and a trusted single authenticator. The signed result goes back to the backend, and the server's
 * answer is passed to the SDK. Every completion or failure callback ends in reenrolDevice, which
 * calls SDK re-enrolment, deregisters when a registration is stored, and wipes local FIDO
 * preferences, keys and a file.
 */
package com.brilalix.sail.fido2;

import android.os.AsyncTask;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.util6.KeyStoreUtils;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponseResponse;

import java.util.concurrent.ExecutionException;

import strings.StringDecoder;

public class FidoLoginFlow {

    public final String reservedValue = StringDecoder.decode(2759);

    /**
     * chooseAuthenticator accepts only these AAIDs, compared without regard to case.
     */
    public final static String[] trustedAaids = {StringDecoder.decode(2757), StringDecoder.decode(2758)};

    public fidoid fidoId;

    /**
     * This holds the challenge from fetchAuthRequest. It is later overwritten with the SDK's
     * signed output before being sent back. It is set to null when authentication fails.
     */
    public SoftTokenLockFioIdResponse authResponse;

    public FidoLoginFlow(String fioId) {
        this.fidoId = new fidoid(fioId);
    }

    public final void reenrolDevice() {
        try {
            // A failed SDK re-enrolment is only printed, and the deregistration and clearing below
            // still run.
            FidoHolder.getFidoSdk().reenrol(StringDecoder.decode(2760), PrefsStore.getPrefD(), PrefsStore.getPrefA());
        } catch (UafProcessingException e) {
            e.printStackTrace();
        }

        // Deregistration is attempted only when that stored preference is non-blank. Otherwise
        // local data is cleared at once.
        if(!PrefsStore.isBlank(PrefsStore.getPrefE())) {

            // The deregistration message is built by placing three stored preference values
            // between fixed text pieces, in a fixed order.
            final String deregistrationData = StringDecoder.decode(2761) + PrefsStore.getPrefA()
                    + StringDecoder.decode(2762) + PrefsStore.getPrefI()
                    + StringDecoder.decode(2763) + PrefsStore.getPrefE()
                    + StringDecoder.decode(2764);

            // try to deregister
            FidoHolder.getFidoSdk().deregister(deregistrationData, new IUafDeregistrationCallback() {
                @Override
                public void onUafDeregistrationComplete() {
                    // Local data is cleared whether deregistration succeeds or fails, so the
                    // device never keeps a half-removed registration locally.
                    clearLocalFidoData();
                }

                @Override
                public void onUafDeregistrationFailed(int i, String s) {
                    clearLocalFidoData();
                }
            });
        } else {
            clearLocalFidoData();
        }
    }

    /**
     * This resets seven preferences, with the integer one set to -1 rather than null. It also
     * deletes two key pairs and one app-private file. After this, KeyStoreCipher-style loads that
     * depend on those keys or that file will throw.
     */
    public final void clearLocalFidoData(){
        PrefsStore.setPrefS(null);
        PrefsStore.setPrefT(null);
        PrefsStore.setPrefZ(null);
        PrefsStore.setPrefP(null);
        PrefsStore.setPrefW(null);
        PrefsStore.setIntPref(-1);
        PrefsStore.setPrefQ(null);
        KeyStoreUtils.deleteKeyPair(StringDecoder.decode(2765));
        KeyStoreUtils.deleteKeyPair(StringDecoder.decode(2766));
        FidoHolder.getContext().deleteFile(StringDecoder.decode(2767));
    }

    public void fetchAuthRequest(){

        // With a null fidoId nothing happens, and no callback or error is raised.
        if(fidoId != null){
            try {
                // The backend request runs on an AsyncTask but is waited on with get(), so this
                // method blocks until the challenge arrives.
                SoftTokenLockFioIdRequestResponse response = new AsyncTask<Void, Void, SoftTokenLockFioIdRequestResponse>(){

                    @Override
                    protected SoftTokenLockFioIdRequestResponse doInBackground(Void... voids) {
                        try {
                            return FidoHolder.getBackend().requestSoftTokenLockFioId(fidoId);
                        } catch (CommunicationsException e) {
                            e.printStackTrace();
                        } catch (ServerError e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                }.execute().get();

                // Authentication starts only when both the challenge text and its request ID are
                // non-null and non-empty. Otherwise authResponse keeps its old value and nothing
                // further happens.
                if(response != null && response.getFidoAuthenticationRequest() != null && response.getFidoAuthenticationRequest().length() > 0
                        && response.getAuthenticationRequestId() != null && response.getAuthenticationRequestId().length() > 0){
                    authResponse = new SoftTokenLockFioIdResponse();
                    authResponse.setFidoAuthenticationResponse(response.getFidoAuthenticationRequest());
                    authResponse.setAuthenticationRequestId(response.getAuthenticationRequestId());

                    startAuthentication();
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * authResponse must already hold a challenge. fetchAuthRequest guarantees this before calling.
     */
    public final void startAuthentication(){
        FidoHolder.getFidoSdk().authenticate(authResponse.getFidoAuthenticationResponse(), new IUafAuthenticationCallback() {
            @Override
            public void chooseAccount(AccountInfo[] accountInfoArray, IChooseAccountCallback iChooseAccountCallback) {
                // The account is picked by comparing the stored user name with each offered
                // account name, ignoring case. The first match wins.
                String userName = PrefsStore.getPrefD();
                if (PrefsStore.isBlank(userName)) {
                    iChooseAccountCallback.onChooseAccountFailed(StringDecoder.decode(18713));
                    return;
                }
                if (accountInfoArray != null) {
                    for (AccountInfo accountInfo : accountInfoArray) {
                        if (accountInfo != null && userName.equalsIgnoreCase(accountInfo.getUserName())) {
                            iChooseAccountCallback.onChooseAccountComplete(accountInfo);
                            return;
                        }
                    }
                }
                // A blank stored name returns early without re-enrolment. An unmatched name
                // re-enrols before reporting failure.
                reenrolDevice();
                iChooseAccountCallback.onChooseAccountFailed(StringDecoder.decode(18714));
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticatorArray, IChooseAuthenticatorCallback iChooseAuthenticatorCallback) {

                // Only groups with exactly one authenticator are considered. The first such group
                // whose AAID is trusted is chosen, and multi-authenticator groups are skipped.
                if (authenticatorArray != null) {
                    for (Authenticator[] authenticators : authenticatorArray) {
                        if (authenticators.length == 1) {
                            String aaid = authenticators[0].getAaid();
                            for (String trustedaaid : FidoLoginFlow.getTrustedAaids()) {
                                if (trustedaaid.equalsIgnoreCase(aaid)) {
                                    iChooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticators);
                                    return;
                                }
                            }
                        }
                    }
                }
                reenrolDevice();
                iChooseAuthenticatorCallback.onChooseAuthenticatorFailed(StringDecoder.decode(18715));
            }

            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback iDisplayTransactionCallback) {

            }

            @Override
            public void onUafAuthenticationComplete(String s) {

                // The SDK's signed output replaces the challenge text in the same object, so the
                // backend receives it together with the original request ID.
                authResponse.setFidoAuthenticationResponse(s);

                try {
                    if (authResponse != null) {

                        // Again a blocking wait on a background task, this time made from inside
                        // the SDK callback.
                        SoftTokenLockFioIdResponseResponse response = new AsyncTask<Void, Void, SoftTokenLockFioIdResponseResponse>() {
                            @Override
                            protected SoftTokenLockFioIdResponseResponse doInBackground(Void... voids) {
                                try {
                                    return FidoHolder.getBackend().handleSoftTokenLockFioId(authResponse);
                                } catch (CommunicationsException e) {
                                    e.printStackTrace();
                                } catch (ServerError e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute().get();

                        if (response != null) {
                            // The server's final response and result code, narrowed to short, are
                            // handed back to the SDK only when the backend call returned a
                            // response.
                            FidoHolder.getFidoSdk().notifyUafResult(response.getFidoAuthenticationResponse(), response.getFidoResponseCode().shortValue());
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Re-enrolment runs after every completed authentication, whether or not the
                // backend step succeeded.
                reenrolDevice();
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                // Clearing authResponse means a later startAuthentication call needs a fresh
                // fetchAuthRequest first.
                authResponse = null;
                reenrolDevice();
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {

            }
        });
    }

    public static String[] getTrustedAaids(){
        return trustedAaids;
    }

    public static SoftTokenLockFioIdResponse getAuthResponse(FidoLoginFlow flow) {
        return flow.authResponse;
    }

    public static void setAuthResponse(FidoLoginFlow flow, SoftTokenLockFioIdResponse set){
        flow.authResponse = set;
    }

    /**
     * The static helpers give outside code access to the instance's state and its reset steps.
     */
    public static void restartReenrol(FidoLoginFlow flow){
        flow.reenrolDevice();
    }

    public static void clearFidoData(FidoLoginFlow flow){
        flow.clearLocalFidoData();
    }

    public static fidoid getFidoId(FidoLoginFlow flow){
        return flow.fidoId;
    }
}
