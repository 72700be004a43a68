package com.telletro.boc.authapp.task;

import android.os.AsyncTask;

import com.brilalix.sail.auth5.FidoHolder;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioCancelResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;

/**
 * Sends the signed cancel of a FIO transaction. Server and communication errors come back as an error result.
 */
public class CreateCancelResponseTask extends AsyncTask<Void, Void, RelyingPartyResponse<FioTransactionResponseResponse>> {
    public final FioCancelResponse request;

    public IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> onPostExecute;

    public CreateCancelResponseTask(FioCancelResponse request) {
        this.request = request;
    }

    public void setOnPostExecute(IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> onPostExecute) {
        this.onPostExecute = onPostExecute;
    }

    @Override
    protected RelyingPartyResponse<FioTransactionResponseResponse> doInBackground(Void... voids) {
        try {
            return new RelyingPartyResponse<>(FidoHolder.getBackend().handleFioCancel(request));
        } catch (ServerError e) {
            return new RelyingPartyResponse<>(e.getError());
        } catch (CommunicationsException e) {
            return new RelyingPartyResponse<>(e.getError());
        }
    }

    @Override
    protected void onPostExecute(RelyingPartyResponse<FioTransactionResponseResponse> result) {
        if (onPostExecute != null) {
            onPostExecute.onPostExecute(result);
        }
    }
}
