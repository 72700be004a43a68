/*
 * Runs the standard capture activity with its base context wrapped in the locale taken from the
 * stored preferences for that context.
 */
package com.qualevik.sdk.authenticator.capture;

import android.content.Context;

import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.util6.LocaleUtils;

public class CustomCaptureActivity extends CaptureActivity {

    @Override
    public void attachBaseContext(Context base) {
        Context context = LocaleUtils.wrapContext(base, PrefsStore.getLocalizedPrefFor(base));
        super.attachBaseContext(context);
    }
}
