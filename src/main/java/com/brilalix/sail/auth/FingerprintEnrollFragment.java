package com.brilalix.sail.auth;

import android.util.Log;

import com.brilalix.sail.capture.HelperEvent;
import com.qualevik.sdk.authenticator.R;

import strings.StringDecoder;

public class FingerprintEnrollFragment extends com.qualevik.sdk.authenticator.capture.BaseFingerprintFragment {

    @Override
    public void onHelperEvent(HelperEvent event) {
        // Result code 0 is logged as complete. Any other code runs removeKey first, then logs the code
        // through getErrorMessage.
        if (event.getResultCode() == 0) {
            Log.i(StringDecoder.decode(12884), StringDecoder.decode(12885) + R.string.fingerprint_enroll_complete);

        } else {

            removeKey();

            Log.i(StringDecoder.decode(12884), StringDecoder.decode(12886) + getErrorMessage(event.getResultCode()));

        }
    }
}
