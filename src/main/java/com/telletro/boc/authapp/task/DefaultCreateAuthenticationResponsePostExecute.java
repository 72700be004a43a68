/*
 * Takes the relying party's reply to a submitted bio authentication response, reports the outcome
 * to the FIDO SDK obtained from FidoHolder, and then calls at most one of two optional callbacks
 * set through the setters. An HTTP failure notifies the SDK only when a body came back, then
 * passes the transport error on. A success with no body gives SERVER_RESPONSE_NOT_FOUND; otherwise
 * the server's FIDO code chooses between onSuccess and onError. Both callbacks are read when the
 * reply arrives, so they must be set before the task runs.
 */
package com.telletro.boc.authapp.task;

import com.brilalix.sail.auth5.FidoHolder;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;

// Default logic after CreateAuthenticationResponseTask came back a response
public class DefaultCreateAuthenticationResponsePostExecute
        implements IRelyingPartyTaskPostExecute<FioAuthenticationResponseResponse> {

    /**
     * Receives every failure path; left null, failures go unreported.
     */
    public IOperationErrorCallback onError;
    /**
     * Receives the full response, and only for code 1200.
     */
    public ICreateAuthenticationResponseSuccess onSuccess;

    public IOperationErrorCallback getOnError() {
        return onError;
    }

    public ICreateAuthenticationResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    @Override
    public void onPostExecute(RelyingPartyResponse<FioAuthenticationResponseResponse> result) {
        if (!result.isSuccessful()) { // HTTP error case
            // FIDO SDK handling, 1500 reports a failed operation
            if (result.getResponse() != null) {
                // The SDK hears of the failure before the error callback runs, even when no
                // callback is set.
                FidoHolder.getFidoSdk().notifyUafResult(result.getResponse().getFidoBioAuthenticationResponse(),
                        (short) 1500);
            }
            // Default error callback
            if (getOnError() != null) {
                getOnError().onError(result.getError());
            }
        } else { // HTTP success case
            FioAuthenticationResponseResponse response = result.getResponse();
            if (response == null) {
                if (getOnError() != null) {
                    getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                }
                return;
            }
            // FIDO SDK handling
            FidoHolder.getFidoSdk().notifyUafResult(response.getFidoBioAuthenticationResponse(), response.getFidoBioResponseCode().shortValue());

            // Default logic for authentication result
            int fidoReponseCode = response.getFidoBioResponseCode().intValue();

            // The SDK has already been given the server's code, so this switch only picks the
            // callback. Example: 1200 calls onSuccess, while any other value such as 1498 becomes
            // an Error holding 1498 and the server's message.
            switch (fidoReponseCode) {
                case 1200: // FIDO success code
                    // Default success callback
                    if (getOnSuccess() != null) {
                        getOnSuccess().onSuccess(response);
                    }
                    break;

                default:
                    if (getOnError() != null) {
                        getOnError().onError(new com.telletro.boc.authapp.model.Error(fidoReponseCode, response.getFidoBioResponseMsg()));
                    }
                    break;
            }
        }
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public void setOnSuccess(ICreateAuthenticationResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public interface ICreateAuthenticationResponseSuccess {
        void onSuccess(FioAuthenticationResponseResponse response);
    }
}
