/*
 * Supplies the fingerprint capture screen. When it is attached, it builds a capture fragment whose
 * description depends on the static targetActivity and hands that fragment to the fingerprint
 * authenticator. Later helper events are logged, and a non-zero result code removes the key.
 */
package com.brilalix.sail.auth;

import android.util.Log;

import com.brilalix.sail.capture.HelperEvent;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.device.CustomIXAFingerprintCaptureFragment;
import com.telletro.boc.sotp.ui.RegistrationActivity;

import strings.StringDecoder;

public class FingerprintCaptureFragment extends com.qualevik.sdk.authenticator.capture.FingerprintFragment {

    /**
     * This is static and shared by every instance, so the caller must set it before
     * attachCaptureFragment runs to choose the description text.
     */
    public static Class targetActivity;

    @Override
    public void attachCaptureFragment(com.qualevik.sdk.device.FingerprintAuthenticator fingerprintAuthenticator) {

        Log.i(StringDecoder.decode(13111), StringDecoder.decode(13112));

        CustomIXAFingerprintCaptureFragment fragment = null;
        // There are three cases. Null gives the no-argument fragment, RegistrationActivity gets
        // fingerprint_description, and any other class gets fingerprint_auth_description.
        if(targetActivity == null) {
            fragment = new CustomIXAFingerprintCaptureFragment();
        } else if(targetActivity == RegistrationActivity.class) {
            fragment = new CustomIXAFingerprintCaptureFragment(com.telletro.boc.authapp.R.string.fingerprint_description);
        }else {
            fragment = new CustomIXAFingerprintCaptureFragment(com.telletro.boc.authapp.R.string.fingerprint_auth_description);
        }
        fingerprintAuthenticator.setFragment(fragment);
    }

    @Override
    public void onHelperEvent(HelperEvent event) {

        // Check the event result code
        if (event.getResultCode() == 0) {

            Log.i(StringDecoder.decode(13108), StringDecoder.decode(13109) + R.string.fingerprint_verify_complete);

        } else {
            // On a non-zero result code, removeKey runs before the failure is logged.
            removeKey();
            Log.i(StringDecoder.decode(13108), StringDecoder.decode(13110) + getErrorMessage(event.getResultCode()));
        }
    }

}
