/*
 * An AsyncTask that sends a caller-built SoftTokenAuthenticationResponse to the backend held by
 * FidoHolder and wraps the server's SoftTokenAuthenticationResponseResponse in a
 * RelyingPartyResponse. ServerError and CommunicationsException are caught on the worker thread
 * and returned as error responses. The post-execute callback, such as a
 * SoftTokenAuthResultHandler, therefore gets one result on the main thread either way.
 * Cancellation goes to cancelledCallback instead.
 */
package com.brilalix.sail.fido2;

import android.os.AsyncTask;

import com.brilalix.sail.auth5.FidoHolder;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IRelyingPartyTaskCancelled;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponse;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;

/**
 * Submits a soft token authentication response to the server.
 */
public class SoftTokenAuthTask extends AsyncTask<Void, Void, RelyingPartyResponse> {

    /**
     * Holds the constructor's response argument under the name request. It is read once on the
     * worker thread.
     */
    public SoftTokenAuthenticationResponse request;
    public IRelyingPartyTaskCancelled cancelledCallback;
    /**
     * Read when onPostExecute fires, so it must be set before the task finishes. If it is null,
     * the result is dropped.
     */
    public IRelyingPartyTaskPostExecute postExecuteCallback;

    public SoftTokenAuthTask(SoftTokenAuthenticationResponse response) {
        this.request = response;
    }

    @Override
    public RelyingPartyResponse doInBackground(Void... voids) {
        try {
            SoftTokenAuthenticationResponseResponse serverResponse = FidoHolder.getBackend().handleSoftTokenAuthentication(request);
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
     * AsyncTask calls this in place of onPostExecute after cancel, so a result handler never runs
     * for a cancelled task.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        if (getCancelledCallback() != null) {
            getCancelledCallback().onCancelled();
        }
    }

    /**
     * Runs on the main thread and passes the wrapped result unchanged to the configured handler.
     */
    @Override
    public void onPostExecute(RelyingPartyResponse result) {
        super.onPostExecute(result);
        if (getPostExecuteCallback() != null) {
            getPostExecuteCallback().onPostExecute(result);
        }
    }
}
