/*
 * Reports this device to the server and returns the server's verification answer. It does this by
 * building a SoftTokenDeviceVerifyRequest on an AsyncTask and sending it in the background. The
 * caller's thread waits for the result. Any failure along the way shows up to the caller only as a
 * null return.
 */
package com.brilalix.sail.fido2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.brilalix.sail.auth5.AuthApiClient;
import com.brilalix.sail.auth5.PrefsStore;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyRequest;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;

import java.util.concurrent.ExecutionException;

import strings.StringDecoder;

public class DeviceVerifier {

    public Context context;
    public String authType;

    public DeviceVerifier(Context con) {
        this.context = con;
        // The single-argument constructor uses a fixed auth type. The two-argument form lets the
        // caller supply one.
        this.authType = StringDecoder.decode(2843);
    }

    public DeviceVerifier(Context con, String authType) {
        this.context = con;
        this.authType = authType;
    }

    public static String getAuthType(DeviceVerifier verifier) {
        return verifier.authType;
    }

    public static Context getContext(DeviceVerifier verifier) {
        return verifier.context;
    }

    /**
     * execute().get() blocks the calling thread until doInBackground finishes. onPreExecute runs
     * first, so verifyRequest is filled in before it is sent.
     */
    public final SoftTokenDeviceVerifyResponse executeVerify() {
        try {
            return new AsyncTask<Void, Void, SoftTokenDeviceVerifyResponse>() {

                private SoftTokenDeviceVerifyRequest verifyRequest;

                @Override
                protected void onPreExecute() {
                    verifyRequest = new SoftTokenDeviceVerifyRequest();
                    // The OS field is a fixed prefix joined to the release string, or a separate
                    // fixed value when the release is null.
                    verifyRequest.setOs(Build.VERSION.RELEASE != null ? (StringDecoder.decode(5178) + Build.VERSION.RELEASE) : StringDecoder.decode(5179));
                    verifyRequest.setBrand(Build.MANUFACTURER);
                    verifyRequest.setModel(Build.MODEL);
                    verifyRequest.setAppId(AuthApiClient.getSavedServerPath(context));
                    verifyRequest.setAuthType(authType);
                    // The FIO ID sent to the server is read from the same preference that
                    // FidoLoginFlow uses as the account user name.
                    verifyRequest.setFioId(PrefsStore.getPrefD());
                }

                @Override
                protected SoftTokenDeviceVerifyResponse doInBackground(Void... voids) {
                    try {
                        return new AuthApiClient(context).verifySoftTokenDevice(verifyRequest);
                    } catch (ServerError error) {
                        error.printStackTrace();
                    } catch (CommunicationsException comError) {
                        comError.printStackTrace();
                    }

                    // A ServerError or CommunicationsException is only printed, and the task
                    // returns null, so the caller cannot tell server errors from network errors.
                    return null;
                }
            }.execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // An interrupted or failed wait also gives null.
        return null;
    }

    public SoftTokenDeviceVerifyResponse verify(){
        return executeVerify();
    }
}
