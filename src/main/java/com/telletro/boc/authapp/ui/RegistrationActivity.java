/*
 * Performs registration once UAF initialisation completes. It reads the app id, channel, cin,
 * device token and an optional encoded registration request from the intent extras. These are
 * passed to RegistrationRequestTask, which reports through onSuccess or onError. A blank or
 * undecodable encoded request reaches process() as null. The success response returns as JSON in
 * URL-safe Base64 without line breaks.
 */
package com.telletro.boc.authapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.brilalix.sail.auth.FingerprintCaptureFragment;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.telletro.boc.authapp.model.FioRegRequestResponse;
import com.telletro.boc.authapp.model.FioRegResponse;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.task.RegistrationRequestTask;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.base.FIOBaseActivity;

import java.io.UnsupportedEncodingException;

import decoder.StringDecoder;

/**
 * An activity to perform FIDO registration
 */
public class RegistrationActivity extends FIOBaseActivity implements RegistrationRequestTask.IRegistrationRequestSuccess, IOperationErrorCallback, IUafInitialiseCallback {
    /**
     * Input parameters
     */
    public static final String EXTRA_IN_CIN = null;
    public static final String EXTRA_IN_APPID = null;
    public static final String EXTRA_IN_CHANNEL = null;
    public static final String EXTRA_IN_DEVICE_TOKEN = null;
    public static final String EXTRA_IN_REG_REQUEST_RESPONSE = null;

    /**
     * Serialises the success response and parses the incoming request string.
     */
    public JsonStringUtils jsonStringUtils = new JsonStringUtils();

    static {
        // registers this class with the string decoder
        StringDecoder.initStrings(RegistrationActivity.class, 209);
    }

    /**
     * Back presses are ignored, so the activity ends only through the callbacks.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The assignment is static, so it holds the most recently created activity that sets it.
        FingerprintCaptureFragment.targetActivity = RegistrationActivity.this.getClass();
        FidoHolder.initialiseUaf(this, this);
    }

    @Override
    public void onSuccess(FioRegResponse fioRegResponse) {
        final Intent intent = new Intent();
        String fioRegResponseString = jsonStringUtils.toJson(fioRegResponse);
        try {
            // URL_SAFE swaps + and / for - and _, and NO_WRAP keeps the text on a single line.
            intent.putExtra(StringDecoder.decode(1996), Base64.encodeToString(fioRegResponseString.getBytes(StringDecoder.decode(1997)), Base64.URL_SAFE | Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached even when encoding failed, so the caller can get RESULT_OK without the response
        // extra.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(com.telletro.boc.authapp.model.Error error) {
        final Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(1995), error);
        // The error's code is used as the result code.
        setResult(error.getCode(), intent);
        finish();
    }

    @Override
    public void onUafInitialiseComplete() {
        // getExtras() must be non-null; each missing key yields null, which is passed on as is.
        final String appId = getIntent().getExtras().getString(StringDecoder.decode(1998), null);
        final String channel = getIntent().getExtras().getString(StringDecoder.decode(1999), null);
        final String cin = getIntent().getExtras().getString(StringDecoder.decode(2000), null);
        final String deviceToken = getIntent().getExtras().getString(StringDecoder.decode(2001), null);
        FioRegRequestResponse fioRegRequestResponse = null;
        final String fioRegRequestString = getIntent().getExtras().getString(StringDecoder.decode(2002), null);

        // read base64 and retrieve fioRegRequestResponse
        if (!PrefsStore.isBlank(fioRegRequestString)) {
            try {
                // new String(byte[]) decodes with the platform default charset, whereas onSuccess
                // encodes with a named one.
                String fioRegRequestStrDecoded = new String(Base64.decode(fioRegRequestString, Base64.URL_SAFE));
                fioRegRequestResponse = (FioRegRequestResponse) jsonStringUtils.fromJson(fioRegRequestStrDecoded, FioRegRequestResponse.class);
            } catch (Exception e) {
                // Any decode or parse failure is printed and leaves fioRegRequestResponse null.
                e.printStackTrace();
            }
        }
        final RegistrationRequestTask registrationRequestTask = new RegistrationRequestTask(appId, channel, cin, deviceToken);
        // Callbacks are attached before process() so its outcome reaches this activity.
        registrationRequestTask.setOnError(RegistrationActivity.this);
        registrationRequestTask.setOnSuccess(RegistrationActivity.this);
        registrationRequestTask.process(fioRegRequestResponse);
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String message) {
        // Any initialisation failure maps to SDK_NOT_INITIALIZE, ignoring the code and message.
        onError(com.telletro.boc.authapp.model.Error.SDK_NOT_INITIALIZE);
    }
}
