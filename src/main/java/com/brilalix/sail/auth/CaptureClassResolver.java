/*
 * Maps each authenticator factor and type pair to the class the SDK should create for it. Standard
 * fingerprint and standard passcode get this package's fragments, and every other pair is handed
 * on to the base resolver. Every type gets the same capture activity.
 */
package com.brilalix.sail.auth;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.capture.CustomCaptureActivity;

public class CaptureClassResolver extends com.qualevik.sdk.authenticator.DefaultClassResolver {

    @Override
    public Class getFactorClass(Authenticator.Factor factor, Authenticator.Type type) {
        if (factor == Authenticator.Factor.FINGERPRINT && type == Authenticator.Type.STANDARD ) {
            return FingerprintCaptureFragment.class;
        }
        // Custom passcode
        else if (factor == Authenticator.Factor.PASSCODE && type == Authenticator.Type.STANDARD ) {
            return PasscodeCaptureFragment.class;
        }

        return super.getFactorClass(factor, type);
    }

    @Override
    public Class getTypeClass(Authenticator.Type type) {
        // The type argument is ignored, so every authenticator type, standard or not, opens
        // CustomCaptureActivity.
        return CustomCaptureActivity.class;
    }

    @Override
    public Class getFallbackClass(Authenticator.Factor factor, Authenticator.Type type) {
        if (factor == Authenticator.Factor.FINGERPRINT && type == Authenticator.Type.STANDARD ) {
            // The fallback for standard fingerprint is the enroll fragment, not the capture
            // fragment that getFactorClass returns. Standard passcode uses PasscodeCaptureFragment
            // both times.
            return FingerprintEnrollFragment.class;
        }
        // Custom passcode
        else if (factor == Authenticator.Factor.PASSCODE && type == Authenticator.Type.STANDARD ) {
            return PasscodeCaptureFragment.class;
        }
        return super.getFallbackClass(factor, type);
    }
}
