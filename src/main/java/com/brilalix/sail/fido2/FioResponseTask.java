/*
 * An AsyncTask that sends a caller-built FioTransactionResponse to the backend held by FidoHolder
 * and wraps the server's reply in a RelyingPartyResponse. ServerError and CommunicationsException
 * are caught on the worker thread and returned as error responses. So the post-execute callback,
 * for example the TransactionAuthHandler that FioTransactionHandler attaches, gets one result
 * object on the main thread either way. Cancellation goes to cancelledCallback instead.
 */
package com.brilalix.sail.fido2;

import android.os.AsyncTask;

import com.brilalix.sail.auth5.FidoHolder;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IRelyingPartyTaskCancelled;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;

/**
 * Submits FIO Transaction Response (which contains the Fido Authentication Response).
 */
public class FioResponseTask extends AsyncTask<Void, Void, RelyingPartyResponse> {

    /**
     * Set once in the constructor and read on the worker thread. FioTransactionHandler fills it
     * with the device token, the request id and the signed FIDO response before it runs this task.
     */
    public FioTransactionResponse response;
    public IRelyingPartyTaskCancelled cancelledCallback;
    /**
     * Read only when onPostExecute fires, so it must be set before the task finishes. If it is
     * null, the result is dropped.
     */
    public IRelyingPartyTaskPostExecute postExecuteCallback;

    public FioResponseTask(FioTransactionResponse response) {
        this.response = response;
    }

    @Override
    public RelyingPartyResponse doInBackground(Void... voids) {
        try {
            FioTransactionResponseResponse serverResponse = FidoHolder.getBackend().handleFioTransaction(response);
            return new RelyingPartyResponse<>(serverResponse);
        } catch (ServerError e) {
            return new RelyingPartyResponse<>(e.getError());
        } catch (CommunicationsException e) {
            return new RelyingPartyResponse<>(e.getError());
        }
    }

    public IRelyingPartyTaskCancelled getCancelledCallback() {
        return cancelledCallback;
    }

    public IRelyingPartyTaskPostExecute getPostExecuteCallback() {
        return postExecuteCallback;
    }

    public void setPostExecuteCallback(IRelyingPartyTaskPostExecute callback) {
        this.postExecuteCallback = callback;
    }

    /**
     * Called by AsyncTask in place of onPostExecute after cancel, so a cancelled task never
     * reaches postExecuteCallback.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        if (getCancelledCallback() != null) {
            getCancelledCallback().onCancelled();
        }
    }

    /**
     * Runs on the main thread and forwards the wrapped result unchanged.
     */
    @Override
    public void onPostExecute(RelyingPartyResponse result) {
        super.onPostExecute(result);
        if (getPostExecuteCallback() != null) {
            getPostExecuteCallback().onPostExecute(result);
        }
    }
}
