/*
 * An AsyncTask that asks the backend held by FidoHolder for a FIO transaction request for the
 * active user id in PrefsStore. ServerError and CommunicationsException are caught on the worker
 * thread and turned into an error-carrying RelyingPartyResponse, so the post-execute callback sees
 * success and failure through one type. On cancellation, cancelledCallback is told instead. Both
 * callbacks are read when AsyncTask fires them, so they must be set before the task finishes.
 */
package com.brilalix.sail.fido2;

import android.os.AsyncTask;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.authapp.task.IRelyingPartyTaskCancelled;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;

/**
 * Fetches FIO Transaction Request (which contains Fido Authentication Request).
 */
public class FioRequestTask extends AsyncTask<Void, Void, RelyingPartyResponse> {

    /**
     * This class has no setter for this field, so it is assigned directly. If it is left null,
     * cancellation goes unreported.
     */
    public IRelyingPartyTaskCancelled cancelledCallback;
    public IRelyingPartyTaskPostExecute postExecuteCallback;

    public FioRequestTask() {
    }

    @Override
    public RelyingPartyResponse doInBackground(Void... voids) {
        try {
            FioTransactionRequestResponse serverResponse = FidoHolder.getBackend().requestFioTransaction(new fidoid(PrefsStore.getActiveUserId()));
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
     * AsyncTask calls this instead of onPostExecute when the task is cancelled, so at most one of
     * the two callbacks fires per run.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        if (getCancelledCallback() != null) {
            getCancelledCallback().onCancelled();
        }
    }

    /**
     * Runs on the main thread and passes the result on unchanged. Handlers such as
     * FioTransactionHandler read it through isSuccessful and getResponse.
     */
    @Override
    public void onPostExecute(RelyingPartyResponse result) {
        super.onPostExecute(result);
        if (getPostExecuteCallback() != null) {
            getPostExecuteCallback().onPostExecute(result);
        }
    }
}
