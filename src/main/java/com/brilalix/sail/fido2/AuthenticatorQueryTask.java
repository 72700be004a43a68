/*
 * Looks up which authenticator ID sets the server will accept, then checks them against the
 * authenticators found on the device. The backend call runs in doInBackground, and its outcome is
 * wrapped in a RelyingPartyResponse. On the UI side, handleResponse runs SDK discovery and filters
 * the local list. It keeps each server set whose IDs are all present locally. It then reports
 * either the matching sets to resultCallback or an error to errorCallback.
 */
package com.brilalix.sail.fido2;

import android.os.AsyncTask;

import com.brilalix.sail.auth5.FidoHolder;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioCheckAuthenticatorAvailableResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IOperationErrorCallback;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public class AuthenticatorQueryTask extends AsyncTask<Void, Void, RelyingPartyResponse>  {

    /**
     * Either callback may be left null. A result or error meant for a null callback is dropped
     * without any report.
     */
    public IOperationErrorCallback errorCallback;
    public ResultCallback resultCallback;

    @Override
    protected RelyingPartyResponse doInBackground(Void... params) {
        try {
            // Both checked backend failures are turned into an error-carrying response instead of
            // being thrown. handleResponse therefore sees success and failure through the same
            // isSuccessful check.
            FioCheckAuthenticatorAvailableResponse response = FidoHolder.getBackend().checkFioAuthenticatorAvailable();

            return new RelyingPartyResponse<>(response);

        } catch (ServerError error) {
            return new RelyingPartyResponse<>(error.getError());
        } catch (CommunicationsException commError) {
            return new RelyingPartyResponse<>(commError.getError());
        }
    }

    @Override
    protected void onPostExecute(RelyingPartyResponse response) {
        handleResponse(response);
    }

    /**
     * This method is public, so a caller holding a RelyingPartyResponse can drive the discovery
     * and matching step without running the background query. The casts inside assume a successful
     * response carries a FioCheckAuthenticatorAvailableResponse.
     */
    public void handleResponse(RelyingPartyResponse response) {
        super.onPostExecute(response);

        if (response.isSuccessful()) {
            final FioCheckAuthenticatorAvailableResponse availableResponse = (FioCheckAuthenticatorAvailableResponse) response
                    .getResponse();
            FidoHolder.getFidoSdk().discover(new IUafDiscoverCallback() {
                @Override
                public void onUafDiscoverComplete(DiscoveryData discoveryData) {
                    List<List<String>> aaidArrays = new ArrayList<>();
                    boolean haveMatch = false;
                    Authenticator [] authenticators = discoveryData.getAvailableAuthenticators();
                    List<Authenticator>fetchedAuthenticators = new ArrayList<Authenticator>();
                    // Two specific AAIDs are dropped from the discovered list before matching, so
                    // a server set naming either of them can never be satisfied.
                    for (Authenticator authenticator : authenticators) {
                        if (!authenticator.getAaid().equals(StringDecoder.decode(13092)) &&
                                !authenticator.getAaid().equals(StringDecoder.decode(13093))) {
                            fetchedAuthenticators.add(authenticator);
                        }
                    }
                    // The filtered list is copied into an array of exactly its size. If every
                    // authenticator was filtered out, the array is empty and no non-empty set can
                    // match.
                    Authenticator[] modAuthenticators = new Authenticator[fetchedAuthenticators.size()];
                    for ( int i = 0; i < fetchedAuthenticators.size(); i++) {
                        modAuthenticators[i] = fetchedAuthenticators.get(i);
                    }
                    // If the response or its AAID list is null, haveMatch stays false and the
                    // not-found error is reported.
                    if (availableResponse != null && availableResponse.getAaids() != null){
                        List<List<String>> authIDs = availableResponse.getAaids();
                        for ( int i= 0; i < authIDs.size(); i++) {
                            // For each AAID in the set, this counts how many local authenticators
                            // carry it. The set matches when the count equals the set size, e.g.
                            // set [A, B] with local A and B gives 2 == 2. Local authenticators
                            // sharing one AAID add only one to the count.
                            int countOfMatch = 0;
                            for (int eachAuthInnerId = 0; eachAuthInnerId < authIDs.get(i).size(); eachAuthInnerId++) {
                                for (int authId=0; authId < modAuthenticators.length; authId++) {
                                    if (modAuthenticators[authId].getAaid().equals(authIDs.get(i).get(eachAuthInnerId))) {
                                        countOfMatch++;
                                        break;
                                    }
                                }
                            }
                            // An empty server set gives 0 == 0 and so counts as a match. A set
                            // that names the same AAID twice, such as [A, A] with local A, counts
                            // 2 and also matches.
                            if (countOfMatch == authIDs.get(i).size()) {
                                aaidArrays.add(authIDs.get(i));
                                haveMatch=true;
                            }
                        }
                    }
                    if(!haveMatch) {
                        if(getErrorCallback() != null) {
                            getErrorCallback().onError(com.telletro.boc.authapp.model.Error.AUTHENTICATOR_NOT_FOUND);
                        }
                    } else {
                        if(getResultCallback() != null) {
                            // aaidArrays holds every fully matched set, in the server's order, and
                            // haveMatch is always true at this point.
                            getResultCallback().onResult(haveMatch, aaidArrays);
                        }
                    }
                }

                @Override
                public void onUafDiscoverFailed(int i, String s) {
                    if(getErrorCallback() != null){
                        getErrorCallback().onError(new com.telletro.boc.authapp.model.Error(i, s));
                    }
                }
            });
        } else {
            if(getErrorCallback() != null) {
                // This is the path taken when the backend query produced a ServerError or
                // CommunicationsException.
                getErrorCallback().onError(response.getError());
            }
        }
    }

    public IOperationErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setErrorCallback(IOperationErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public interface ResultCallback {
        void onResult(boolean result, List aaidstring);
    }
}
