/*
 * Removes the stored device id and key from PrefsStore and returns the removed id. If no id is
 * stored, it finishes with USER_NOT_YET_REGISTER as the result code instead.
 */
package com.telletro.boc.authapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.sotp.base.FIOBaseActivity;

import decoder.StringDecoder;

public class DeregistrationActivity extends FIOBaseActivity implements IOperationErrorCallback {
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity becomes the FidoHolder context only when none is set; an existing context
        // is kept.
        if (FidoHolder.getContext() == null) {
            FidoHolder.setContext(DeregistrationActivity.this);
        }
        // The id is read into a local before clearing, so it can still be returned after both
        // values are nulled.
        final String deviceId = PrefsStore.getDeviceId();
        if (PrefsStore.isBlank(deviceId)) {
            onError(com.telletro.boc.authapp.model.Error.USER_NOT_YET_REGISTER);
            return;
        }

        // The stores are cleared before the result is set.
        PrefsStore.setDeviceId(null);
        PrefsStore.setFioKey(null);
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(8041), deviceId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(com.telletro.boc.authapp.model.Error error) {
        final Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(8042), error);
        // The error's code is used as the result code.
        setResult(error.getCode(), intent);
        finish();
    }
}
