/*
 * Checks whether the device can take part in fingerprint authentication and reports the outcome to
 * its caller as a result intent. onCreate starts SDK initialisation only when fingerprint checks
 * allow it. Once initialised, the device is verified and the verification time is logged; failure
 * codes store an authenticator status and end with an error. Otherwise an AuthenticatorQueryTask
 * runs and calls back onResult or onError. startTime stays 0 until the query starts, which tells
 * onError whether a query duration exists to log.
 */
package com.telletro.boc.sotp.ui;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import androidx.core.content.ContextCompat;
import com.brilalix.sail.fido2.AuthenticatorQueryTask;
import com.brilalix.sail.fido2.DeviceVerifier;
import com.brilalix.sail.util6.AppLogger;
import com.brilalix.sail.util6.NetworkUtils;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.sotp.base.FIOBaseActivity;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;

import java.util.List;

import strings.StringDecoder;

public class CheckPolicyActivity extends FIOBaseActivity
        implements AuthenticatorQueryTask.ResultCallback, IOperationErrorCallback, IUafInitialiseCallback {
    public FingerprintManager fingerprintManager = null;
    public final String keyName = StringDecoder.decode(11351);
    public long startTime;
    public long verifyStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is fetched once here; isHardwareAvailable fetches it again if it is still
        // null.
        fingerprintManager = getSystemService(FingerprintManager.class);

        if (isFingerprintReady()) {
            FidoHolder.initialiseUaf(this, this);
        } else {
            onError(Error.FINGERPRINT_NOT_FOUND);
            finish();
        }
    }

    @Override
    public void onUafInitialiseComplete() {
        // The verification time is logged as failed only when no response returns. A negative
        // response is still logged as success before its code is handled.
        verifyStartTime = System.currentTimeMillis();
        DeviceVerifier dv = new DeviceVerifier(FidoHolder.getContext());
        SoftTokenDeviceVerifyResponse verifyResponse = dv.verify();


        if (verifyResponse == null) {
            long curTime = System.currentTimeMillis();
            long executeTime = curTime - verifyStartTime;
            AppLogger.logUploadInfo(this, AppLogger.logPath, executeTime, false);
            onError(Error.DEVICE_CHECKING_ERROR);
            return;
        } else {
            long curTime = System.currentTimeMillis();
            long executeTime = curTime - verifyStartTime;
            AppLogger.logUploadInfo(this, AppLogger.logPath, executeTime, true);

            if (!verifyResponse.getResult()) {
                // Status is stored only while a network is available: 814 and 557 to 560 store
                // decode(11360), and 553 to 556 store decode(11361). Every failure, with or
                // without network, returns the server's code and message.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (verifyResponse.getCode() == 814 || verifyResponse.getCode() == 557 || verifyResponse.getCode() == 558 ||
                            verifyResponse.getCode() == 559 || verifyResponse.getCode() == 560
                    ) {
                        PrefsStore.setAuthenticatorStatus(StringDecoder.decode(11360));
                    }

                    if (verifyResponse.getCode() == 553 || verifyResponse.getCode() == 554 ||
                            verifyResponse.getCode() == 555 || verifyResponse.getCode() == 556) {
                        PrefsStore.setAuthenticatorStatus(StringDecoder.decode(11361));
                    }
                }
                onError(new Error(verifyResponse.getCode(), verifyResponse.getMessage()));
                return;
            }
        }



        // Clears any earlier status, then marks the query's start time for onResult and onError.
        PrefsStore.setAuthenticatorStatus(null);
        startTime = System.currentTimeMillis();
        AppLogger.logIfEnabled(StringDecoder.decode(11362) + startTime);
        AuthenticatorQueryTask authenticatorQueryTask = new AuthenticatorQueryTask();
        // Give the async task a callback so we can return the result
        authenticatorQueryTask.setResultCallback(this);
        authenticatorQueryTask.setErrorCallback(this);
        authenticatorQueryTask.execute((Void) null);
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String errorMessage) {
        onError(Error.SDK_NOT_INITIALIZE);
    }

    @Override
    public void onResult(boolean isSuccess, List fidoUAFList) {
        long endTime = System.currentTimeMillis();
        long executeTime = endTime - startTime;
        String fileName = AppLogger.fileName;
        // Logs two durations: the query's own time and the time elapsed since AppLogger.startTime.
        AppLogger.logUploadInfo(this,fileName,executeTime,true);
        AppLogger.logUploadInfo(this,AppLogger.tag,System.currentTimeMillis()- AppLogger.startTime,true);
        Intent result = new Intent();
        result.putExtra(StringDecoder.decode(11357), isSuccess);
        result.putExtra(StringDecoder.decode(11358), isHardwareAvailable());
        result.putExtra(StringDecoder.decode(11359), true);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onError(Error errorCode) {
        if(startTime != 0){
            long endTime = System.currentTimeMillis();
            long executeTime = endTime - startTime;
            String fileName = AppLogger.fileName;
            AppLogger.logUploadInfo(this,fileName,executeTime,false);
        }
        AppLogger.logUploadInfo(this,AppLogger.tag,System.currentTimeMillis()- AppLogger.startTime,false);

        Intent result = new Intent();
        result.putExtra(StringDecoder.decode(11354), errorCode);
        result.putExtra(StringDecoder.decode(11355), false);
        result.putExtra(StringDecoder.decode(11356), isHardwareAvailable());
        // The error's code becomes the activity result code, with the hardware flag attached.
        setResult(errorCode.getCode(), result);
        finish();
    }

    public final boolean isHardwareAvailable() {
        if (fingerprintManager == null) {
            fingerprintManager = getSystemService(FingerprintManager.class);
        }
        // Hardware counts as available only with a manager, the permission granted (0 is
        // PERMISSION_GRANTED) and hardware detected.
        return (fingerprintManager != null && ContextCompat.checkSelfPermission(this, StringDecoder.decode(11364)) == 0) ?
                fingerprintManager.isHardwareDetected() : false;
    }


    private boolean isFingerprintReady() {
        // Returns true when hardware is unavailable or the permission is missing. It returns false
        // only when both are present but no fingerprint is enrolled; the manager is non-null then,
        // because isHardwareAvailable succeeded.
        if (!isHardwareAvailable() ||
                ContextCompat.checkSelfPermission(this, StringDecoder.decode(11352)) != 0)
            return true;

        return fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Back presses are ignored, so only a result path closes this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
