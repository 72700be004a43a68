package com.brilalix.sail.device;

import android.content.Context;
import android.os.Bundle;

import java.security.Signature;

/**
 * One biometric session: authenticates the user for a signature and reports to its listener.
 */
public abstract class BaseAuthenticator {
    private final Context context;
    private FingerprintListener listener;
    private Signature signature;
    private int mode;
    private volatile boolean authenticating;

    public BaseAuthenticator(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public FingerprintListener getListener() {
        return listener;
    }

    public void setListener(FingerprintListener listener) {
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isAuthenticating() {
        return authenticating;
    }

    public void setAuthenticating(boolean authenticating) {
        this.authenticating = authenticating;
    }

    // Failed attempts allowed before the session gives up; 0 leaves it to the platform
    public int getMaxAttempts() {
        return 0;
    }

    public Signature getSignature() {
        return signature;
    }

    // Readies the session for the signature it will unlock
    public void setSignature(Signature signature) throws InterruptedException {
        this.signature = signature;
        preAuthenticate(signature);
    }

    // The platform's prompt draws its own dialog
    public boolean hasOwnUi() {
        return isStandalone();
    }

    // The biometric prompt is the session that shows the platform's own dialog
    public boolean isStandalone() {
        return this instanceof com.brilalix.sail.biometric.BiometricAuthenticator;
    }

    public boolean hasEnrolledFingerprints() {
        return isHardwareDetected() && isEnrolled();
    }

    public boolean isSupported() {
        return isHardwareDetected();
    }

    public abstract String getName();

    public abstract void authenticate(Signature signature, Bundle promptArgs);

    public abstract void cancel(boolean canceled);

    public abstract void preAuthenticate(Signature signature) throws InterruptedException;

    public abstract boolean isEnrolled();

    public abstract boolean isHardwareDetected();
}
