/*
 * Runs FIDO UAF deregistration and then wipes the locally stored registration. onCreate starts SDK
 * initialisation with this activity as the callback. On success it calls reenrol, then asks the
 * SDK to deregister if a key id is stored. Success, failure or no key id all end in
 * clearRegistrationAndExit, which returns the username with RESULT_OK. Otherwise onError finishes
 * with an Error's code as the result code.
 */
package com.telletro.boc.sotp.ui;

import android.content.Intent;
import android.os.Bundle;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.util6.KeyStoreUtils;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.sotp.base.FIOBaseActivity;

import strings.StringDecoder;

public class DeregistrationActivity extends FIOBaseActivity implements IUafInitialiseCallback, IOperationErrorCallback {
    public final String tipText = StringDecoder.decode(9989);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed for both arguments; as an IUafInitialiseCallback it is later
        // called with onUafInitialiseComplete or onUafInitialiseFailed.
        FidoHolder.initialiseUaf(this, this);
    }

    @Override
    public void onError(final Error err) {
        Intent intent = new Intent();
        // The Error travels as an extra and its code becomes the result code, so callers can tell
        // failures apart by result code alone.
        intent.putExtra(StringDecoder.decode(9990), err);
        setResult(err.getCode(), intent);
        finish();
    }

    @Override
    public void onUafInitialiseComplete() {
        try {
            // A UafProcessingException from reenrol is only printed, so the flow always goes on to
            // the key id check and the cleanup.
            FidoHolder.getFidoSdk().reenrol(StringDecoder.decode(9991), PrefsStore.getUsername(), PrefsStore.getAppId());
        } catch (UafProcessingException e) {
            e.printStackTrace();
        }
        if (!PrefsStore.isBlank(PrefsStore.getKeyId())) {
            // The request string interleaves fixed decoded pieces with the stored app id, AAID and
            // key id, in that order.
            String aaid = StringDecoder.decode(9992) + PrefsStore.getAppId() + StringDecoder.decode(9993) + PrefsStore.getAaid() + StringDecoder.decode(9994) + PrefsStore.getKeyId() + StringDecoder.decode(9995);
            // Local data is cleared whether or not the deregistration succeeds.
            FidoHolder.getFidoSdk().deregister(aaid, new IUafDeregistrationCallback() {
                @Override
                public void onUafDeregistrationComplete() {
                    clearRegistrationAndExit();
                }

                @Override
                public void onUafDeregistrationFailed(int errorCode, String errorMessage) {
                    clearRegistrationAndExit();
                }
            });
            // Without this return, clearRegistrationAndExit would run here and again from the
            // deregistration callback, finishing the activity twice.
            return;
        }
        clearRegistrationAndExit();
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String errorMessage) {
        // The SDK's errorCode and errorMessage are dropped; every initialisation failure is
        // reported as SDK_NOT_INITIALIZE.
        onError(Error.SDK_NOT_INITIALIZE);
    }

    /**
     * Clears the four registration prefs, resets the int pref to -1, deletes two keystore key
     * pairs and a private file. It then either reports USER_NOT_YET_REGISTER or returns the
     * username.
     */
    public final void clearRegistrationAndExit() {
        PrefsStore.setRegistrationId(null);
        PrefsStore.setRegistrationKey(null);
        PrefsStore.setRegistrationToken(null);
        PrefsStore.setRegistrationData(null);
        PrefsStore.setIntPref(-1);
        KeyStoreUtils.deleteKeyPair(StringDecoder.decode(9996));
        KeyStoreUtils.deleteKeyPair(StringDecoder.decode(9997));
        FidoHolder.getContext().deleteFile(StringDecoder.decode(9998));
        // The username is not among the values cleared above, so it can still be read here and
        // returned.
        String username = PrefsStore.getUsername();
        if (PrefsStore.isBlank(username)) {
            onError(Error.USER_NOT_YET_REGISTER);
            return;
        }
        // User token and data are cleared only when a username exists; on the blank-username path
        // they are left as they were.
        PrefsStore.setUserToken(null);
        PrefsStore.setUserData(null);
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(9999), username);
        // The caller receives the username.
        setResult(RESULT_OK, intent);
        finish();
    }

}
