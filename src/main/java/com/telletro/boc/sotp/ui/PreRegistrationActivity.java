/*
 * Activity with no layout that builds a soft-token registration request and hands it back to its
 * caller. onCreate only starts UAF initialisation; the work runs in onUafInitialiseComplete. That
 * method checks the requested auth type, runs a device check, then either returns a request at
 * once when no FIO id is given or runs PreRegTask with a RegistrationHandler that calls
 * onRequestReady or onError. onRequestReady turns the request into Base64 JSON and finishes with
 * RESULT_OK. Each failure goes through onError, which finishes with the error's code.
 */
package com.telletro.boc.sotp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.fido2.DeviceVerifier;
import com.brilalix.sail.fido2.PreRegTask;
import com.brilalix.sail.fido2.RegistrationHandler;
import com.brilalix.sail.util6.LocaleUtils;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.base.FIOBaseActivity;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;
import com.telletro.boc.sotp.model.SoftTokenRegRequest;

import java.io.UnsupportedEncodingException;

import decoder.StringDecoder;

public class PreRegistrationActivity extends FIOBaseActivity implements RegistrationHandler.RegRequestCallback, IOperationErrorCallback, IUafInitialiseCallback {

    /**
     * Serialises the registration request in onRequestReady.
     */
    public JsonStringUtils jsonUtils = new JsonStringUtils();

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase, PrefsStore.getLocalizedPrefFor(newBase)));
    }

    @Override
    public void onRequestReady(SoftTokenRegRequest regRequest) {

        if (regRequest != null) {
            // Adds the stored language preference before serialising; a null request skips this
            // step.
            regRequest.setLang(PrefsStore.getLocalizedPref());
        }

        Intent resultIntent = new Intent();

        String regRequestJson = jsonUtils.toJson(regRequest);

        try {
            // URL_SAFE and NO_WRAP give a single line without '+', '/' or line breaks. If the
            // charset is unsupported, the extra is left out but the result is still RESULT_OK.
            String base64 = Base64.encodeToString(regRequestJson.getBytes(StringDecoder.decode(12507)), Base64.URL_SAFE | Base64.NO_WRAP);
            resultIntent.putExtra(StringDecoder.decode(12506), base64);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later step waits for the UAF initialisation callbacks.
        FidoHolder.initialiseUaf(this, this);
    }

    @Override
    public void onError(com.telletro.boc.authapp.model.Error error) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(StringDecoder.decode(12508), error);
        setResult(error.getCode(), resultIntent);
        finish();
    }

    @Override
    public void onUafInitialiseComplete() {
        String authType = getIntent().getStringExtra(StringDecoder.decode(12509));

        // A blank auth type falls back to the third accepted value.
        if (PrefsStore.isBlank(authType)) {
            authType = StringDecoder.decode(12510);
        }

        // Upper-cased before comparing, so the input matches regardless of its case.
        authType = authType.toUpperCase();

        // Passes if the type equals any one of the three accepted values; anything else ends with
        // INVALID_AUTH_TYPE.
        if (!authType.equals(StringDecoder.decode(12511))) {
            if (!authType.equals(StringDecoder.decode(12512))) {
                if (!authType.equals(StringDecoder.decode(12510))) {
                    onError(com.telletro.boc.authapp.model.Error.INVALID_AUTH_TYPE);
                    return;
                }
            }
        }

        DeviceVerifier deviceVerifier = new DeviceVerifier(PreRegistrationActivity.this, authType);

        SoftTokenDeviceVerifyResponse response = deviceVerifier.verify();

        // A null verification result ends with DEVICE_CHECKING_ERROR.
        if (response == null) {
            onError(com.telletro.boc.authapp.model.Error.DEVICE_CHECKING_ERROR);
            return;
        } else {

            if (!response.getResult()) {

                // On code 814 continue with the first allowed auth type
                if (response.getCode() == 814) {
                    authType = StringDecoder.decode(12511);
                } else {
                    // Any other failed check is returned with the response's own code and message.
                    onError(new com.telletro.boc.authapp.model.Error(response.getCode(), response.getMessage()));
                    return;
                }

            }
        }

        // A given FIO id must match the registered one
        String fioId = getIntent().getStringExtra(StringDecoder.decode(12513));

        // Without a FIO id, the request is built from the key and channel extras and returned
        // directly, skipping PreRegTask.
        if (PrefsStore.isBlank(fioId)) {
            SoftTokenRegRequest regRequest = new SoftTokenRegRequest();
            regRequest.setAsKey( getIntent().getStringExtra(StringDecoder.decode(12515)));
            regRequest.setChannel(getIntent().getStringExtra(StringDecoder.decode(12514)));
            regRequest.setAuthType(authType);
            onRequestReady( regRequest);
            return;
        }

        // A given id must equal the stored one; a blank stored id or any mismatch ends with
        // USER_NOT_YET_REGISTER.
        if (PrefsStore.isBlank(PrefsStore.getRegisteredFioId()) || !fioId.equals(PrefsStore.getRegisteredFioId())) {
            onError(com.telletro.boc.authapp.model.Error.USER_NOT_YET_REGISTER);
            return;
        }

        SoftTokenRegRequest regRequest = new SoftTokenRegRequest();
        // Reads the same two extras through getExtras(), so this path needs an extras bundle.
        regRequest.setAsKey( getIntent().getExtras().getString(StringDecoder.decode(12515), null));
        regRequest.setChannel( getIntent().getExtras().getString(StringDecoder.decode(12514), null));
        regRequest.setAuthType(authType);

        regRequest.setFioId(fioId);

        PreRegTask prTask = new PreRegTask();
        RegistrationHandler mRegistrationHandler = new RegistrationHandler();
        // The handler reports to this activity's onError or onRequestReady once the task ends, and
        // either one finishes the activity.
        mRegistrationHandler.setErrorCallback(this);
        mRegistrationHandler.setRegCallback(this);
        mRegistrationHandler.setRegRequest(regRequest);
        prTask.setPostExecuteCallback(mRegistrationHandler);

        // Runs without blocking, so the activity stays open until the handler calls back.
        prTask.execute((Void) null);
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String message) {
        // The SDK's code and message are dropped; the caller only sees SDK_NOT_INITIALIZE.
        onError(com.telletro.boc.authapp.model.Error.SDK_NOT_INITIALIZE);
    }
}
