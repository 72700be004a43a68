/*
 * Checks with the server which authenticator sets are allowed, then runs FIDO discovery and
 * reports only the sets whose AAIDs are all found on the device. doInBackground turns server and
 * communication errors into an error-carrying RelyingPartyResponse, so onPostExecute handles both
 * outcomes in one place. Before matching, the discovered authenticators are either gated by a
 * DeviceVerifier check (when a named private file exists) or have two specific AAIDs dropped under
 * certain device conditions. The callbacks are read only when results arrive, so set them before
 * execute; a null callback is skipped.
 */
package com.telletro.boc.authapp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.brilalix.sail.fido2.DeviceVerifier;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioCheckAuthenticatorAvailableResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public class FidoAuthenticatorTask extends AsyncTask<Void, Void, RelyingPartyResponse<FioCheckAuthenticatorAvailableResponse>> {
    public final String tag = StringDecoder.decode(17811);
    public IOperationErrorCallback onErrorCallback;
    public IAuthenticatorCheckResult onResultCallback;


    /**
     * Runs off the main thread; only ServerError and CommunicationsException are caught and
     * wrapped, so any other exception escapes the task.
     */
    @Override
    public RelyingPartyResponse<FioCheckAuthenticatorAvailableResponse> doInBackground(Void... voids) {
        try {
            FioCheckAuthenticatorAvailableResponse result = FidoHolder.getBackend().checkFioAuthenticatorStatus();
            return new RelyingPartyResponse<FioCheckAuthenticatorAvailableResponse>(result);
        } catch (ServerError e) {
            return new RelyingPartyResponse<FioCheckAuthenticatorAvailableResponse>(e.getError());
        } catch (CommunicationsException e) {
            return new RelyingPartyResponse<FioCheckAuthenticatorAvailableResponse>(e.getError());
        }
    }

    @Override
    public void onPostExecute(RelyingPartyResponse<FioCheckAuthenticatorAvailableResponse> stringRelyingPartyResponse) {
        super.onPostExecute(stringRelyingPartyResponse);

        // A failed server check ends here with its error; discovery starts only after a successful
        // response.
        if (!stringRelyingPartyResponse.isSuccessful()) {
            if (getOnError() != null) {
                getOnError().onError(stringRelyingPartyResponse.getError());
            }
        } else {
            final FioCheckAuthenticatorAvailableResponse response = stringRelyingPartyResponse.getResponse();

            // Discovery reports back through this callback, which reads the server response
            // through the captured final variable.
            FidoHolder.getFidoSdk().discover(new IUafDiscoverCallback() {
                @Override
                public void onUafDiscoverComplete(DiscoveryData discoveryData) {
                    List<List<String>> authenticators = new ArrayList<>();
                    // Despite its name, this becomes true as soon as at least one server set is
                    // fully present.
                    boolean allMatched = false;
                    Authenticator[] daonAuth = discoveryData.getAvailableAuthenticators();
                    // If the named file exists in app storage, DeviceVerifier decides: a positive
                    // result keeps every discovered authenticator, and a negative or null result
                    // reports an error and returns without calling the result callback.
                    if (checkFileExists(StringDecoder.decode(1382))) {
                        SoftTokenDeviceVerifyResponse softTokenDeviceVerifyResponse = new DeviceVerifier(FidoHolder.getContext()).verify();
                        if (softTokenDeviceVerifyResponse != null) {
                            if (softTokenDeviceVerifyResponse.getResult()) {
                                // verified soft token device: all discovered authenticators are kept
                            } else {
                                if (getOnError() != null) getOnError().onError(new com.telletro.boc.authapp.model.Error(softTokenDeviceVerifyResponse.getCode(), softTokenDeviceVerifyResponse.getMessage()));
                                return;
                            }
                        } else {
                            if (getOnError() != null) getOnError().onError(com.telletro.boc.authapp.model.Error.DEVICE_CHECKING_ERROR);
                            return;
                        }
                    } else {
                        // Without the file, filtering runs only when some AAID lacks the expected
                        // prefix or the device is not on the fingerprint device list; then the two
                        // listed AAIDs are removed. A null array skips filtering.
                        if (daonAuth != null && (hasNonMatchingAaid(daonAuth) || !FingerprintChecks.isInDeviceList(FidoHolder.getContext()))) {
                            List<Authenticator> filteredAuth = new ArrayList<>();
                            for (Authenticator auth : daonAuth) {
                                if (!auth.getAaid().equals(StringDecoder.decode(1383))) {
                                    if (!auth.getAaid().equals(StringDecoder.decode(1384)))
                                        filteredAuth.add(auth);
                                }
                            }
                            // Copies the kept entries back into an array so the matching loop
                            // below sees only the filtered set.
                            daonAuth = new Authenticator[filteredAuth.size()];
                            for (int i = 0; i < filteredAuth.size(); i++) {
                                daonAuth[i] = filteredAuth.get(i);
                            }
                        }
                    }
                    // A null server response, null AAID list or null discovery array leaves
                    // allMatched false, which leads to AUTHENTICATOR_NOT_FOUND.
                    if (response != null && response.getAaids() != null && daonAuth!=null) {

                        List<List<String>> aaids = response.getAaids();
                        for (int i = 0; i < aaids.size(); i++) {
                            // Counts how many AAIDs of one server set appear among the discovered
                            // authenticators, and accepts the set when the count equals its size.
                            // Example: set [A,B] with discovered [A,B,C] gives 2 == 2 and is
                            // accepted; with discovered [A,C] it gives 1 and is rejected.
                            int isExistChecker = 0;
                            for (int j = 0; j < aaids.get(i).size(); j++) {
                                for (Authenticator daonAuthnator : daonAuth) {
                                    if (daonAuthnator.getAaid().equals(aaids.get(i).get(j))) {
                                        isExistChecker++;
                                    }
                                }
                            }
                            if (isExistChecker == aaids.get(i).size()) {
                                authenticators.add(aaids.get(i));
                                allMatched = true;
                            }
                        }

                    }


                    // The result callback gets only the accepted sets, in server order; with none
                    // accepted the error callback is used instead.
                    if (!allMatched) {
                        if (getOnError() != null) getOnError().onError(com.telletro.boc.authapp.model.Error.AUTHENTICATOR_NOT_FOUND);
                    } else {
                        if (onResultCallback != null) {
                            onResultCallback.onResult(allMatched, authenticators);
                        }
                    }
                }

                @Override
                public void onUafDiscoverFailed(int code, String message) {
                    if (getOnError() != null) {
                        getOnError().onError(new com.telletro.boc.authapp.model.Error(code, message));
                    }
                }
            });
        }
    }

    /**
     * Looks the name up in the app's private files directory, using the context held by
     * FidoHolder.
     */
    public final boolean checkFileExists(String name) {
        Context ctx = FidoHolder.getContext();
        File file = ctx.getFileStreamPath(name);
        return file != null && file.exists();
    }

    /**
     * Returns true at the first AAID that lacks the prefix; an empty array gives false.
     */
    public final boolean hasNonMatchingAaid( Authenticator[] authInfoArr) {
        for (Authenticator authInfo : authInfoArr) {
            if (!authInfo.getAaid().startsWith(StringDecoder.decode(17812))) {
                return true;
            }
        }
        return false;
    }

    public IOperationErrorCallback getOnError() {
        return onErrorCallback;
    }

    public IAuthenticatorCheckResult getOnResult() {
        return this.onResultCallback;
    }

    public void setOnError(IOperationErrorCallback errorCallback) {
        this.onErrorCallback = errorCallback;
    }

    public void setOnResult(IAuthenticatorCheckResult authenticatorCheckResult) {
        this.onResultCallback = authenticatorCheckResult;
    }

    /**
     * When this task calls it, the flag is always true and the list holds the accepted AAID sets.
     */
    public interface IAuthenticatorCheckResult {
        void onResult(boolean isFioConditionSaltified, List<List<String>> daonAuth);
    }

}
