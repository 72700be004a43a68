/*
 * An AsyncTask that asks the backend held by FidoHolder for a soft-token pre-registration request
 * for the active user id in PrefsStore. ServerError and CommunicationsException are caught on the
 * worker thread and returned as error responses. So the post-execute callback, such as a
 * RegistrationHandler, gets one RelyingPartyResponse either way. Cancellation goes to
 * cancelledCallback, which is assigned through its public field.
 */
package com.brilalix.sail.fido2;

import android.os.AsyncTask;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.authapp.task.IRelyingPartyTaskCancelled;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.sotp.model.SoftTokenPreRegRequestResponse;

public class PreRegTask extends AsyncTask<Void, Void, RelyingPartyResponse> {

    /**
     * This class has no setter for this field. If it stays null, cancellation is silent.
     */
    public IRelyingPartyTaskCancelled cancelledCallback;
    public IRelyingPartyTaskPostExecute postExecuteCallback;

    public PreRegTask() {
    }

    @Override
    public RelyingPartyResponse doInBackground(Void... voids) {
        try {
            SoftTokenPreRegRequestResponse serverResponse = FidoHolder.getBackend().requestSoftTokenPreReg(new fidoid(PrefsStore.getActiveUserId()));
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
     * AsyncTask calls this instead of onPostExecute after cancel, so a registration handler never
     * sees a cancelled run.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        if (getCancelledCallback() != null) {
            getCancelledCallback().onCancelled();
        }
    }

    /**
     * Runs on the main thread and forwards the result unchanged. If no callback is set, the result
     * is dropped.
     */
    @Override
    public void onPostExecute(RelyingPartyResponse result) {
        super.onPostExecute(result);
        if (getPostExecuteCallback() != null) {
            getPostExecuteCallback().onPostExecute(result);
        }
    }
}
