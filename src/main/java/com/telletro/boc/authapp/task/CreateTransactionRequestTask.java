package com.telletro.boc.authapp.task;

import android.os.AsyncTask;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.model.fidoid;

/**
 * Fetches the pending FIO transaction request (with its FIDO authentication request). Server and communication errors come back as an error result.
 */
public class CreateTransactionRequestTask extends AsyncTask<Void, Void, RelyingPartyResponse<FioTransactionRequestResponse>> {
    public IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> onPostExecute;

    public void setOnPostExecute(IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> onPostExecute) {
        this.onPostExecute = onPostExecute;
    }

    @Override
    protected RelyingPartyResponse<FioTransactionRequestResponse> doInBackground(Void... voids) {
        try {
            return new RelyingPartyResponse<>(FidoHolder.getBackend().requestFioTransaction(new fidoid(PrefsStore.getActiveUserId())));
        } catch (ServerError e) {
            return new RelyingPartyResponse<>(e.getError());
        } catch (CommunicationsException e) {
            return new RelyingPartyResponse<>(e.getError());
        }
    }

    @Override
    protected void onPostExecute(RelyingPartyResponse<FioTransactionRequestResponse> result) {
        if (onPostExecute != null) {
            onPostExecute.onPostExecute(result);
        }
    }
}
