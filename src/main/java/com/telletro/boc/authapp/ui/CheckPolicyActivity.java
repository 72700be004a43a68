/*
 * Runs FidoAuthenticatorTask after UAF initialisation and returns its boolean result to the
 * caller. onCreate first calls isFingerprintEnrolled. Only if that returns true does
 * initialisation start, and the task then reports through onResult or onError. Every path ends
 * with a result intent and finish().
 */
package com.telletro.boc.authapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;

import com.brilalix.sail.auth5.FidoHolder;
import androidx.core.content.PermissionChecker;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.telletro.boc.authapp.task.FidoAuthenticatorTask;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.sotp.base.FIOBaseActivity;

import java.util.List;

import decoder.StringDecoder;

/**
 * An activity to perform policy checks
 */
public class CheckPolicyActivity extends FIOBaseActivity implements  FidoAuthenticatorTask.IAuthenticatorCheckResult, IOperationErrorCallback, IUafInitialiseCallback {
    public final String policyTag = StringDecoder.decode(16323);

    /**
     * Back presses are ignored, so the activity leaves only with a result.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFingerprintEnrolled()) {
            FidoHolder.initialiseUaf(this, this);
        } else {
            // onError sets FINGERPRINT_NOT_FOUND as both the extra and the result code, then
            // finishes.
            onError(com.telletro.boc.authapp.model.Error.FINGERPRINT_NOT_FOUND);
            finish();
        }
    }

    @Override
    public void onResult(boolean result, List<List<String>> list) {
        final Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(16326), result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(com.telletro.boc.authapp.model.Error error) {
        final Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(16324), error);
        // An error result always carries false in this extra alongside the error.
        intent.putExtra(StringDecoder.decode(16325), false);
        setResult(error.getCode(), intent);
        finish();
    }

    @Override
    public void onUafInitialiseComplete() {
        FidoAuthenticatorTask fingerprintScanTask = new FidoAuthenticatorTask();
        // Both callbacks are set before execute, so the task's outcome reaches this activity.
        fingerprintScanTask.setOnResult(CheckPolicyActivity.this);
        fingerprintScanTask.setOnError(CheckPolicyActivity.this);
        fingerprintScanTask.execute((Void) null);
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String message) {
        // The error code and message are discarded.
        onError(com.telletro.boc.authapp.model.Error.SDK_NOT_INITIALIZE);
    }

    /**
     * Returns false only when the manager exists, permission returns 0, hardware is detected and
     * no fingerprints are enrolled. In every other case, for example no hardware or a denied
     * permission, it returns true and the flow continues.
     */
    public final boolean isFingerprintEnrolled() {
        final FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        if (fingerprintManager != null
                && PermissionChecker.checkSelfPermission(this, StringDecoder.decode(16328)) == 0
                && fingerprintManager.isHardwareDetected()) {
            //Hardware found and permission to it authorized
            return fingerprintManager.hasEnrolledFingerprints();
        } else {
            //Hardware not found or permission not granted, just return true value
            return true;
        }
    }
}
