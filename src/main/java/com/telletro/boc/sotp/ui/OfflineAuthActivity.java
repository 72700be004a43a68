/*
 * Relays an offline authentication request to OfflineAuthenticationActivity and passes its result
 * back. onCreate copies nine extras from the launching intent into fields and then into a new
 * intent under the same keys. It starts that intent for a result. onActivityResult turns the
 * returned data into this activity's result and always finishes.
 */
package com.telletro.boc.sotp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.util6.LocaleUtils;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.sotp.base.FIOBaseActivity;

import strings.StringDecoder;

public class OfflineAuthActivity extends FIOBaseActivity {

    /**
     * These fields hold the incoming extras; they are only used to build offlineIntent.
     */
    public String accountNo;
    public String pageTitle;
    public String sourceTag;
    public String authReason;
    public String nextTarget;
    public String callbackTag;
    public boolean skipConsent;
    public boolean showDialog;
    public String pageMode;

    public Intent offlineIntent;

    @Override
    public void attachBaseContext(Context newBase) {
        // The locale is looked up against the base context and wrapped around it before the
        // activity uses any resources.
        String localized = PrefsStore.getLocalizedPrefFor(newBase);
        Context wrapped = LocaleUtils.wrapContext(newBase, localized);
        super.attachBaseContext(wrapped);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String errorKey = StringDecoder.decode(21251);
        // An error extra turns the Error's code into this activity's result code. Without one the
        // result is RESULT_OK, whatever resultCode was. With no data intent resultCode is passed on.
        if (data == null) {
            // The request code is not checked, so any returned result is relayed and ends this
            // activity.
            setResult(resultCode);
            finish();
        } else if (data.hasExtra(errorKey)) {
            // When the error extra is present, the deserialised Error supplies the result code and
            // the whole data intent is passed on.
            Error error = (Error) data.getSerializableExtra(errorKey);
            int code = error.getCode();
            setResult(code, data);
            finish();
        } else {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the launching intent has no extras, so callers must always
        // send at least one. Missing strings default to null.
        accountNo = getIntent().getExtras().getString(StringDecoder.decode(13983), null);
        pageTitle = getIntent().getExtras().getString(StringDecoder.decode(13984), null);
        sourceTag = getIntent().getExtras().getString(StringDecoder.decode(13985), null);
        authReason = getIntent().getExtras().getString(StringDecoder.decode(13986), null);
        nextTarget = getIntent().getExtras().getString(StringDecoder.decode(13987), null);
        callbackTag = getIntent().getExtras().getString(StringDecoder.decode(13988), null);
        // Defaults: skipConsent is false and showDialog is true unless the caller says otherwise.
        skipConsent = getIntent().getExtras().getBoolean(StringDecoder.decode(13989), false);
        showDialog = getIntent().getExtras().getBoolean(StringDecoder.decode(13990), true);
        pageMode = getIntent().getExtras().getString(StringDecoder.decode(13991), null);
        offlineIntent = new Intent(OfflineAuthActivity.this, OfflineAuthenticationActivity.class);
        // The same keys are reused, so the started activity reads each value under the name the
        // caller used.
        offlineIntent.putExtra(StringDecoder.decode(13983), accountNo);
        offlineIntent.putExtra(StringDecoder.decode(13984), pageTitle);
        offlineIntent.putExtra(StringDecoder.decode(13985), sourceTag);
        offlineIntent.putExtra(StringDecoder.decode(13986), authReason);
        offlineIntent.putExtra(StringDecoder.decode(13989), skipConsent);
        offlineIntent.putExtra(StringDecoder.decode(13990), showDialog);
        offlineIntent.putExtra(StringDecoder.decode(13991), pageMode);
        offlineIntent.putExtra(StringDecoder.decode(13987), nextTarget);
        offlineIntent.putExtra(StringDecoder.decode(13988), callbackTag);
        // The request code 0x15 is 21.
        startActivityForResult(offlineIntent, 0x15);
    }
}
