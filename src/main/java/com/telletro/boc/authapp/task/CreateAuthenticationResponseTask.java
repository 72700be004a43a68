package com.telletro.boc.authapp.task;

import android.os.AsyncTask;

import com.brilalix.sail.auth5.FidoHolder;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;

/**
 * Sends the biometric authentication response of a FIO transaction. Server and communication errors come back as an error result.
 */
public class CreateAuthenticationResponseTask extends AsyncTask<Void, Void, RelyingPartyResponse<FioAuthenticationResponseResponse>> {
    public final FioAuthenticationResponse request;

    public IRelyingPartyTaskPostExecute<FioAuthenticationResponseResponse> onPostExecute;

    public CreateAuthenticationResponseTask(FioAuthenticationResponse request) {
        this.request = request;
    }

    public void setOnPostExecute(IRelyingPartyTaskPostExecute<FioAuthenticationResponseResponse> onPostExecute) {
        this.onPostExecute = onPostExecute;
    }

    @Override
    protected RelyingPartyResponse<FioAuthenticationResponseResponse> doInBackground(Void... voids) {
        try {
            return new RelyingPartyResponse<>(FidoHolder.getBackend().handleFioAuthentication(request));
        } catch (ServerError e) {
            return new RelyingPartyResponse<>(e.getError());
        } catch (CommunicationsException e) {
            return new RelyingPartyResponse<>(e.getError());
        }
    }

    @Override
    protected void onPostExecute(RelyingPartyResponse<FioAuthenticationResponseResponse> result) {
        if (onPostExecute != null) {
            onPostExecute.onPostExecute(result);
        }
    }
}
