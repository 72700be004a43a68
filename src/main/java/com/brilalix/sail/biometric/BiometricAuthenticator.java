/*
 * Runs an authentication through the platform BiometricPrompt and turns its callbacks into calls
 * on the base authenticator's listener. authenticate resets the per-attempt state and builds a
 * prompt whose texts come from the arguments or from string resources. It then starts the prompt,
 * with or without a signature-backed crypto object. Four flags shared by the cancel button,
 * cancel() and PromptCallback decide which platform errors reach the listener, so a cancel the
 * listener has already been told about is not reported again. Failures are counted, and a lockout
 * error is added once the base class's attempt limit is reached.
 */
package com.brilalix.sail.biometric;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;

import com.brilalix.sail.device.BaseAuthenticator;
import com.qualevik.sdk.device.R;

import java.security.Signature;

import decoder.StringDecoder;

public class BiometricAuthenticator extends BaseAuthenticator {

    /**
     * Replaced on each authenticate and set to null by cancel, so a second cancel does nothing.
     */
    public CancellationSignal cancelSignal = null;
    public int failureCount = 0;
    /**
     * Set by the negative button, so the cancel errors that follow it are dropped in
     * onAuthenticationError.
     */
    public boolean userCancelled = false;
    /**
     * Set by cancel(). Only when it is set does a platform error 5 (canceled) reach the listener.
     */
    public boolean cancelRequested = false;
    /**
     * Set on success, so any error the prompt delivers afterwards is ignored.
     */
    public boolean succeeded = false;

    public BiometricAuthenticator(Context context) {
        super(context);
    }

    public BiometricPrompt buildPrompt(Bundle promptArgs) {
        final BiometricPrompt.Builder builder = new BiometricPrompt.Builder(getContext());
        builder.setDescription(getStringOrDefault(promptArgs, StringDecoder.decode(19527), R.string.fingerprint_description));
        builder.setTitle(getStringOrDefault(promptArgs, StringDecoder.decode(19528), R.string.fingerprint_title));
        builder.setSubtitle(getStringOrDefault(promptArgs, StringDecoder.decode(19529), R.string.fingerprint_subtitle));
        // The button listener runs on the main executor and reports the cancel itself: first
        // onFailed with the current count, then error 10 with the cancel text.
        builder.setNegativeButton(getContext().getString(R.string.cancel), getContext().getMainExecutor(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setAuthenticating(false);
                        // Only on devices whose manufacturer name contains the decoded text is the
                        // signal also cancelled here. cancel(false) sets cancelRequested, and any
                        // error 5 or 10 that arrives while userCancelled is set is dropped in
                        // PromptCallback.
                        if(Build.MANUFACTURER.toLowerCase().contains(StringDecoder.decode(18801))) {
                            cancel(false);
                        }
                        userCancelled = true;
                        getListener().onFailed(failureCount);
                        getListener().onError(10, getContext().getResources().getString(R.string.error_cancel));
                    }
                });
        return builder.build();
    }

    /**
     * Falls back to the resource string both when args is null and when the key is absent.
     */
    public final String getStringOrDefault(Bundle args, String key, int resId) {
        return args != null
                ? args.getString(key, getContext().getString(resId))
                : getContext().getString(resId);
    }

    @Override
    public void authenticate(Signature signature, Bundle promptArgs) {
        // All per-attempt state is reset here, so flags left from a previous prompt cannot hide or
        // let through errors in this one.
        failureCount = 0;
        userCancelled = false;
        cancelRequested = false;
        cancelSignal = new CancellationSignal();
        succeeded = false;

        // With a signature, the signature is bound to the authentication through a CryptoObject.
        // Without one, the plain authenticate overload is used.
        BiometricPrompt.CryptoObject cryptoObject = signature != null ? new BiometricPrompt.CryptoObject(signature) : null;

        setAuthenticating(true);
        BiometricPrompt biometricPrompt = buildPrompt(promptArgs);
        if(cryptoObject != null) {
            biometricPrompt.authenticate(cryptoObject, cancelSignal, getContext().getMainExecutor(), new PromptCallback());
        } else {
            biometricPrompt.authenticate(cancelSignal, getContext().getMainExecutor(), new PromptCallback());
        }
    }

    @Override
    public void cancel(boolean canceled) {
        // The argument is ignored here. Any call marks the cancel as requested, which lets the
        // resulting error 5 through.
        cancelRequested = true;
        if(cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }

    @Override
    public String getName() {
        return StringDecoder.decode(19530);
    }

    @Override
    public void preAuthenticate(Signature signature) {
    }

    @Override
    public boolean isEnrolled() {
        BiometricManager biometricManager = getContext().getSystemService(BiometricManager.class);
        // A missing BiometricManager counts as enrolled. Otherwise only BIOMETRIC_SUCCESS counts,
        // so both hardware errors and "none enrolled" give false.
        return (biometricManager != null) ? biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS : true;
    }

    @Override
    public boolean isHardwareDetected() {
        BiometricManager biometricManager = getContext().getSystemService(BiometricManager.class);
        if(biometricManager != null) {
            int result = biometricManager.canAuthenticate();
            // Any result other than the two hardware errors, including "none enrolled", means the
            // hardware is present. A missing manager gives false.
            if(result != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
                    && result != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                return true;
            }
        }
        return false;
    }

    public class PromptCallback extends BiometricPrompt.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            setAuthenticating(false);
            // Nothing is reported after a success, and error 5 passes only after cancel() on this
            // object. Example: the user taps cancel on a device that fails the manufacturer check,
            // so cancelRequested stays false. A later error 5 stops at this check. Error 10 passes
            // this check but is then dropped below, because userCancelled is true.
            if(!succeeded && (errorCode != 5 || cancelRequested)) {
                if(errorCode == 11) {
                    // Error 11 (no biometrics enrolled) is passed to the listener as 1001.
                    errorCode = 1001;
                } else if((errorCode == 5 || errorCode == 10) && userCancelled) {
                    // Already reported by the cancel button.
                    return;
                }

                if(getListener() != null) {
                    getListener().onError(errorCode, errString);
                }
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            if(getListener() != null) {
                getListener().onHelp(helpCode, helpString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // Reset only in authenticate, so the count covers one prompt.
            failureCount++;
            if(getListener() != null) {
                getListener().onFailed(failureCount);
                // A limit of 0 turns the lockout report off. With a limit of 3, the third failure
                // calls onFailed(3) and then reports error 7.
                if(getMaxAttempts() != 0 && failureCount >= getMaxAttempts()) {
                    getListener().onError(7, getContext().getResources().getString(R.string.error_lockout));
                }
            }
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            succeeded = true;
            setAuthenticating(false);
            if(getListener() != null) {
                getListener().onSucceeded();
            }
        }
    }
}
