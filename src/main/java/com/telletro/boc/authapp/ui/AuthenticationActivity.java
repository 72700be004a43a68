/*
 * Runs a fingerprint-backed transaction authentication and returns the outcome to the activity
 * that started it. onCreate records this class in FingerprintCaptureFragment.targetActivity and
 * starts UAF initialisation. onUafInitialiseComplete then checks that a device id is stored and
 * that the fingerprint is unchanged. After that it creates a TransactionDisplayer and runs
 * CreateTransactionRequestTask, whose post-execute handler reports back through onSuccess or
 * onError. Each outcome sets a result intent and finishes.
 */
package com.telletro.boc.authapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilalix.sail.auth.FingerprintCaptureFragment;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.brilalix.sail.auth5.PrefsStore;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.task.CreateTransactionRequestTask;
import com.telletro.boc.authapp.task.DefaultCreateAuthenticationResponsePostExecute;
import com.telletro.boc.authapp.task.DefaultCreateTransactionRequestPostExecute;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.base.FIOBaseActivity;

import decoder.StringDecoder;

/**
 * An activity to authenticate the user based on fingerprint
 */
public class AuthenticationActivity extends FIOBaseActivity implements DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess, IOperationErrorCallback, IUafInitialiseCallback {
    /**
     * Input parameters
     */
    public static final String EXTRA_IN_DEVICE_TOKEN = null;

    /**
     * Assigned in onUafInitialiseComplete and again in onError, and onActivityResult uses it
     * without a null check.
     */
    public TransactionDisplayer transactionDisplayer;
    public JsonStringUtils jsonStringUtils = new JsonStringUtils();

    static {
        // registers this class with the string decoder
        StringDecoder.initStrings(AuthenticationActivity.class, 399);
    }

    /**
     * The back key does nothing, so the activity closes only through finish() in the result
     * callbacks.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a static assignment, so it holds whichever of the activities that set it was
        // created last.
        FingerprintCaptureFragment.targetActivity = AuthenticationActivity.this.getClass();
        // This activity is passed as the callback, so the flow continues in
        // onUafInitialiseComplete or onUafInitialiseFailed.
        FidoHolder.initialiseUaf(this, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every sub-activity result is forwarded, and the displayer decides which ones belong to
        // it.
        transactionDisplayer.processActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(FioAuthenticationResponseResponse authenticationResponse) {
        final Intent intent = new Intent();
        boolean hasResponse = authenticationResponse != null;
        // The flag and JSON are added before the null check. If the response is null, this intent
        // is dropped and onError reports NO_TRANSACTION instead.
        intent.putExtra(StringDecoder.decode(12370), hasResponse);
        String authenticationResponseString = jsonStringUtils.toJson(authenticationResponse);
        intent.putExtra(StringDecoder.decode(12371), authenticationResponseString);
        if (authenticationResponse == null) {
            onError(com.telletro.boc.authapp.model.Error.NO_TRANSACTION);
            return;
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(com.telletro.boc.authapp.model.Error error) {
        final Intent intent = new Intent();
        // restart is true for a null error or for any code other than NO_TRANSACTION. For example,
        // FINGERPRINT_CHANGED gives true and NO_TRANSACTION gives false.
        boolean restart = error == null || error.getCode() != com.telletro.boc.authapp.model.Error.NO_TRANSACTION.getCode();
        intent.putExtra(StringDecoder.decode(12368), restart);
        intent.putExtra(StringDecoder.decode(12369), error);
        // The error code itself becomes the result code, so the caller can tell outcomes apart by
        // resultCode as well as by the extra.
        setResult(error.getCode(), intent);
        // A displayer is created here too, so one exists even when an error happens before
        // onUafInitialiseComplete assigns it.
        transactionDisplayer = new TransactionDisplayer(AuthenticationActivity.this, 10);
        finish();
    }

    @Override
    public void onUafInitialiseComplete() {
        // Registration is checked first, so an unregistered device reports USER_NOT_YET_REGISTER
        // even if its fingerprints changed.
        if (PrefsStore.isBlank(PrefsStore.getDeviceId())) {
            // no registration info
            onError(com.telletro.boc.authapp.model.Error.USER_NOT_YET_REGISTER);
            return;
        }
        if (FingerprintChecks.isFingerprintChanged(this)) {
            // fingerprint has updated
            onError(com.telletro.boc.authapp.model.Error.FINGERPRINT_CHANGED);
            return;
        }
        // getExtras() must be non-null; a missing key gives a null token, which is passed on
        // unchanged.
        final String deviceToken = getIntent().getExtras().getString(StringDecoder.decode(12372), null);
        transactionDisplayer = new TransactionDisplayer(AuthenticationActivity.this, 10);

        final CreateTransactionRequestTask createTransactionRequestTask = new CreateTransactionRequestTask();
        final DefaultCreateTransactionRequestPostExecute defaultCreateTransactionRequestPostExecute = new DefaultCreateTransactionRequestPostExecute();
        // Both callbacks, the displayer and the token are set on the handler before it is attached
        // and the task is executed.
        defaultCreateTransactionRequestPostExecute.setOnError(this);
        defaultCreateTransactionRequestPostExecute.setOnSuccess(this);
        defaultCreateTransactionRequestPostExecute.setmTransactionDisplayer(transactionDisplayer);
        defaultCreateTransactionRequestPostExecute.setDeviceToken(deviceToken);
        createTransactionRequestTask.setOnPostExecute(defaultCreateTransactionRequestPostExecute);
        createTransactionRequestTask.execute((Void) null);
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String message) {
        // errorCode and message are dropped, so every initialisation failure maps to
        // SDK_NOT_INITIALIZE.
        onError(com.telletro.boc.authapp.model.Error.SDK_NOT_INITIALIZE);
    }
}
