/*
 * Runs the same fingerprint transaction flow, with added timing logs kept in static AppLogger
 * fields. onUafInitialiseComplete sets AppLogger.debugEnabled, records the start time in
 * AppLogger.interval and runs CreateTransactionRequestTask with
 * DefaultCreateTransactionV2RequestPostExecute. That handler gets this activity as its error,
 * success and write-file callback. The three onWriteTask*File methods log elapsed times measured
 * from interval, counter and lastSize. onError uploads one timing entry for each of those values
 * that is non-zero with its flag set, plus a session entry. On success the response goes back as
 * JSON encoded in URL-safe Base64 without line breaks.
 */
package com.telletro.boc.authapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.brilalix.sail.auth.FingerprintCaptureFragment;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.util6.AppLogger;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.task.CreateTransactionRequestTask;
import com.telletro.boc.authapp.task.DefaultCreateTransactionV2RequestPostExecute;
import com.telletro.boc.authapp.task.DefaultCreateTransactionV2ResponsePostExecute;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.base.FIOBaseActivity;

import java.io.UnsupportedEncodingException;

import decoder.StringDecoder;

/**
 * An activity to authenticate the user based on fingerprint
 */
public class AuthenticationV2Activity extends FIOBaseActivity implements DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2ResponseSuccess, IOperationErrorCallback, IUafInitialiseCallback, DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2Write {
    /**
     * Input parameters
     */
    public static final String EXTRA_IN_DEVICE_TOKEN = null;
    public final String requestTag = StringDecoder.decode(4824);

    /**
     * Created in onUafInitialiseComplete or onError; onActivityResult assumes it is already set.
     */
    public TransactionDisplayer transactionDisplayer;
    public JsonStringUtils jsonStringUtils = new JsonStringUtils();

    static {
        // registers this class with the string decoder
        StringDecoder.initStrings(AuthenticationV2Activity.class, 324);
    }

    /**
     * The back key is ignored, so only the callbacks can finish the activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The assignment is static, so the most recently created activity that sets it wins.
        FingerprintCaptureFragment.targetActivity = AuthenticationV2Activity.this.getClass();
        FidoHolder.initialiseUaf(this, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results go to the displayer unfiltered.
        transactionDisplayer.processActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(FioAuthenticationResponse fioAuthenticationResponse) {
        final Intent intent = new Intent();
        boolean hasResponse = fioAuthenticationResponse != null;
        intent.putExtra(StringDecoder.decode(4827), hasResponse);
        // toJson runs before the null check; for a null response onError replaces this result
        // entirely.
        String authenticationResponseString = jsonStringUtils.toJson(fioAuthenticationResponse);
        if (fioAuthenticationResponse != null) {
            // Uploads a success entry whose elapsed time is measured from
            // AppLogger.lastUpdateTime, which this activity does not set.
            AppLogger.logUploadInfo(AuthenticationV2Activity.this, AppLogger.sessionId, System.currentTimeMillis() - AppLogger.lastUpdateTime, true);
            try {
                // URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the text on one
                // line. If the charset name is rejected, the exception is printed and RESULT_OK is
                // still returned, but without this extra.
                intent.putExtra(StringDecoder.decode(4828), Base64.encodeToString(authenticationResponseString.getBytes(StringDecoder.decode(4829)), Base64.URL_SAFE | Base64.NO_WRAP));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            onError(com.telletro.boc.authapp.model.Error.NO_TRANSACTION);
            return;
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(com.telletro.boc.authapp.model.Error error) {
        // The entry is logged only when the start value is non-zero and its flag is set. For
        // example, if interval was set at 1000 and the failure comes at 3000, 2000 is uploaded
        // with AppLogger.appName and false.
        if (AppLogger.interval != 0 && AppLogger.debugEnabled) {
            AppLogger.logUploadInfo(AuthenticationV2Activity.this, AppLogger.appName, System.currentTimeMillis() - AppLogger.interval, false);
        }

        // counter and its verbose flag are not set in this activity, so this entry depends on
        // state left by other code.
        if (AppLogger.counter != 0 && AppLogger.verbose) {
            AppLogger.logUploadInfo(AuthenticationV2Activity.this, AppLogger.appVersion, System.currentTimeMillis() - AppLogger.counter, false);
        }

        // The same guard applies to lastSize and traceEnabled.
        if (AppLogger.lastSize != 0 && AppLogger.traceEnabled) {
            AppLogger.logUploadInfo(AuthenticationV2Activity.this, AppLogger.message, System.currentTimeMillis() - AppLogger.lastSize, false);
        }

        // Unlike the three guarded entries, this one is uploaded on every error.
        AppLogger.logUploadInfo(AuthenticationV2Activity.this, AppLogger.sessionId, System.currentTimeMillis() - AppLogger.lastUpdateTime, false);

        final Intent intent = new Intent();
        // restart is false only for NO_TRANSACTION; a null error, or any other code, gives true.
        boolean restart = error == null || error.getCode() != com.telletro.boc.authapp.model.Error.NO_TRANSACTION.getCode();
        intent.putExtra(StringDecoder.decode(4825), restart);
        intent.putExtra(StringDecoder.decode(4826), error);
        // The error's code doubles as the result code.
        setResult(error.getCode(), intent);
        // This ensures a displayer exists even if the error occurred before initialisation
        // finished.
        transactionDisplayer = new TransactionDisplayer(AuthenticationV2Activity.this, 10);
        finish();
    }

    @Override
    public void onUafInitialiseComplete() {
        // The missing-registration check comes before the fingerprint-change check, so it wins
        // when both apply.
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
        // A missing extra gives a null token; getExtras() itself is assumed non-null.
        final String deviceToken = getIntent().getExtras().getString(StringDecoder.decode(4830), null);
        // Reset time
        AppLogger.debugEnabled = true;
        AppLogger.interval = System.currentTimeMillis();

        // Logs the start time appended to a decoded prefix.
        AppLogger.logIfEnabled(StringDecoder.decode(4831) + AppLogger.interval);

        transactionDisplayer = new TransactionDisplayer(AuthenticationV2Activity.this, 10);
        final CreateTransactionRequestTask createTransactionRequestTask = new CreateTransactionRequestTask();
        final DefaultCreateTransactionV2RequestPostExecute defaultCreateTransactionV2RequestPostExecute = new DefaultCreateTransactionV2RequestPostExecute();
        defaultCreateTransactionV2RequestPostExecute.setOnError(this);
        defaultCreateTransactionV2RequestPostExecute.setOnSuccess(this);
        // The activity implements ICreateAuthenticationV2Write, so the handler can call the three
        // onWriteTask*File methods.
        defaultCreateTransactionV2RequestPostExecute.setOnWriteFile(AuthenticationV2Activity.this);
        defaultCreateTransactionV2RequestPostExecute.setmTransactionDisplayer(transactionDisplayer);
        defaultCreateTransactionV2RequestPostExecute.setDeviceToken(deviceToken);
        createTransactionRequestTask.setOnPostExecute(defaultCreateTransactionV2RequestPostExecute);
        createTransactionRequestTask.execute((Void) null);
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String message) {
        onError(com.telletro.boc.authapp.model.Error.SDK_NOT_INITIALIZE);
    }

    @Override
    public void onWriteTask1File() {
        // Elapsed time is the current time minus interval. For example, interval 1000 and a
        // current time of 4500 logs 3500 with true.
        AppLogger.logFileInfo(AuthenticationV2Activity.this, AppLogger.getCurrentTimeString(), AppLogger.appName, System.currentTimeMillis() - AppLogger.interval, true);
    }

    @Override
    public void onWriteTask2File() {
        // Measured from AppLogger.counter, which is set outside this file.
        AppLogger.logFileInfo(AuthenticationV2Activity.this, AppLogger.getCurrentTimeString(), AppLogger.appVersion, System.currentTimeMillis() - AppLogger.counter, true);
    }

    @Override
    public void onWriteTask3File() {
        // Measured from AppLogger.lastSize, which is also set outside this file.
        AppLogger.logFileInfo(AuthenticationV2Activity.this, AppLogger.getCurrentTimeString(), AppLogger.message, System.currentTimeMillis() - AppLogger.lastSize, true);
    }
}
