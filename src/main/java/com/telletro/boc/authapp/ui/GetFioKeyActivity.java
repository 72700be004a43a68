/*
 * Returns the stored device id together with its registration date and key date. When both dates
 * are blank, it first fetches the registration date from the server. The fetch runs in an
 * AsyncTask, and get() blocks onCreate until the fetch ends. A response stores the date for both
 * values, while a null response, an ExecutionException or an InterruptedException ends in
 * DEVICE_CHECKING_ERROR. Timing entries are uploaded through AppLogger for the fetch, and against
 * AppLogger.endTime on both the success and error paths.
 */
package com.telletro.boc.authapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brilalix.sail.auth5.AuthApiClient;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.util6.AppLogger;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.sotp.base.FIOBaseActivity;
import com.telletro.boc.sotp.model.SoftTokenRegistrationInfoResponse;

import java.util.concurrent.ExecutionException;

import decoder.StringDecoder;

public class GetFioKeyActivity extends FIOBaseActivity implements IOperationErrorCallback {
    /**
     * Recorded just before the fetch; it is the base for the elapsed times logged with
     * AppLogger.userId.
     */
    public long startTime;

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity becomes the FidoHolder context only if none is set yet.
        if (FidoHolder.getContext() == null) {
            FidoHolder.setContext(GetFioKeyActivity.this);
        }
        final String deviceId = PrefsStore.getDeviceId();
        if (PrefsStore.isBlank(deviceId)) {
            onError(Error.USER_NOT_YET_REGISTER);
            return;
        }


        // Both dates are keyed by device id. The fetch happens only when both are blank, so one
        // non-blank date skips it and the other may be returned blank.
        String registrationDate = PrefsStore.getRegistrationDate(deviceId);
        String fioKeyDate = PrefsStore.getFioKeyDate(deviceId);


        startTime = System.currentTimeMillis();
        // nothing stored yet, fetch the registration info from the server
        if ( (PrefsStore.isBlank(registrationDate) && PrefsStore.isBlank(fioKeyDate))) {

            try {
                // execute().get() waits on the main thread that runs onCreate until doInBackground
                // returns.
                SoftTokenRegistrationInfoResponse softTokenRegistrationInfoResponse = (SoftTokenRegistrationInfoResponse) new AsyncTask<Void, Void, SoftTokenRegistrationInfoResponse>() {
                    @Override
                    protected SoftTokenRegistrationInfoResponse doInBackground(Void... params) {
                        try {
                            // Communication and server errors are printed and turned into null,
                            // which is treated as a failed fetch below.
                            return new AuthApiClient(GetFioKeyActivity.this).getSoftTokenRegistrationInfo(new fidoid(deviceId));
                        } catch (CommunicationsException communicationsException) {
                            communicationsException.printStackTrace();
                        } catch (ServerError serverError) {
                            serverError.printStackTrace();
                        }
                        return null;
                    }
                }.execute().get();
                if (softTokenRegistrationInfoResponse != null) {
                    registrationDate = softTokenRegistrationInfoResponse.getRegistrationDate();
                    // The fetched date is stored, and fioKeyDate is set to the same value both
                    // locally and in PrefsStore, so both extras carry that date.
                    PrefsStore.setKeyedPref(registrationDate, deviceId);
                    PrefsStore.setFioKeyDate(deviceId, fioKeyDate = registrationDate);
                    AppLogger.logUploadInfo(GetFioKeyActivity.this, AppLogger.userId, System.currentTimeMillis() - startTime, true);

                } else {
                    AppLogger.logUploadInfo(GetFioKeyActivity.this, AppLogger.userId, System.currentTimeMillis() - startTime, false);
                    onError(Error.DEVICE_CHECKING_ERROR);
                    return;
                }
            } catch (ExecutionException e) {
                // Each failure path logs the fetch as failed before onError also logs its own
                // entry.
                AppLogger.logUploadInfo(GetFioKeyActivity.this, AppLogger.userId, System.currentTimeMillis() - startTime, false);
                onError(Error.DEVICE_CHECKING_ERROR);
                return;
            } catch (InterruptedException interruptedException) {
                AppLogger.logUploadInfo(GetFioKeyActivity.this, AppLogger.userId, System.currentTimeMillis() - startTime, false);
                onError(Error.DEVICE_CHECKING_ERROR);
                return;
            }
        }
        // This is logged as a success on every path that reaches here, including when no fetch was
        // needed.
        AppLogger.logUploadInfo(GetFioKeyActivity.this, AppLogger.deviceModel, System.currentTimeMillis() - AppLogger.endTime, true);

        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(19044), deviceId);
        intent.putExtra(StringDecoder.decode(19045), registrationDate);
        intent.putExtra(StringDecoder.decode(19046), fioKeyDate);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(Error error) {
        // Every error, including the early unregistered case, uploads this entry with false before
        // setting the result.
        AppLogger.logUploadInfo(GetFioKeyActivity.this, AppLogger.deviceModel, System.currentTimeMillis() - AppLogger.endTime, false);
        final Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(19047), error);
        setResult(error.getCode(), intent);
        finish();
    }
}
