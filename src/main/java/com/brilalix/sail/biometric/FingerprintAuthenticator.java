/*
 * Runs an authentication through the older FingerprintManager and forwards its callbacks to the
 * base authenticator's listener. authenticate resets the per-attempt flags and starts the sensor
 * with a fresh cancellation signal. cancel records how it was called and fires that signal, and
 * FingerprintCallback reads those flags to decide which errors to report and in what form.
 * preAuthenticate is separate: it starts a throwaway authentication on its own thread and waits
 * until that call has been made. It then lets the authentication run for half a second and cancels
 * it, with every callback a no-op.
 */
package com.brilalix.sail.biometric;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.brilalix.sail.device.BaseAuthenticator;
import com.qualevik.sdk.device.R;

import java.security.Signature;

import decoder.StringDecoder;

public class FingerprintAuthenticator extends BaseAuthenticator {

    public CancellationSignal cancelSignal = null;
    public int failureCount = 0;
    /**
     * Set on success, so errors arriving afterwards are not reported.
     */
    public boolean cancelRequested = false;
    /**
     * Holds the argument of the last cancel(). When it is true, a canceled error is reported as
     * error 10 with the user-cancel text.
     */
    public boolean cancelFlag = false;
    /**
     * Set by any cancel(). Only then does an error 5 reach the listener.
     */
    public boolean cancelled = false;
    /**
     * Null when the service is absent, in which case isEnrolled and isHardwareDetected return
     * false.
     */
    public FingerprintManager fingerprintManager;

    public FingerprintAuthenticator(Context context) {
        super(context);
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    @Override
    public void authenticate(Signature signature, Bundle promptArgs) {
        failureCount = 0;
        cancelSignal = new CancellationSignal();
        cancelled = false;
        cancelFlag = false;
        cancelRequested = false;
        FingerprintManager.CryptoObject cryptoObject = signature != null ? new FingerprintManager.CryptoObject(signature) : null;
        setAuthenticating(true);
        // Passes flags 0 and a null handler, which leaves the callback thread to the platform
        // default.
        fingerprintManager.authenticate(cryptoObject, cancelSignal, 0, new FingerprintCallback(), null);
    }

    @Override
    public void cancel(boolean canceled) {
        // The argument only decides how a later error 5 is worded. cancelled is set either way.
        cancelFlag = canceled;
        cancelled = true;
        if(cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }

    @Override
    public String getName() {
        return StringDecoder.decode(19570);
    }

    @Override
    public void preAuthenticate(Signature signature) throws InterruptedException {
        // Overwrites cancelSignal, so a later cancel() acts on this signal.
        final FingerprintManager.CryptoObject cryptoObject = signature != null ? new FingerprintManager.CryptoObject(signature) : null;
        cancelSignal = new CancellationSignal();
        final Object lock = new Object();
        // Set once the worker has started authentication, so an early notify is not lost.
        final boolean[] started = {false};

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives the worker a looper so that new Handler() below can be created.
                // Looper.loop is never called, so the no-op callbacks are not dispatched.
                Looper.prepare();
                fingerprintManager.authenticate(cryptoObject, cancelSignal, 0,
                        new FingerprintManager.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                // do nothing
                            }

                            @Override
                            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                // do nothing
                            }

                            @Override
                            public void onAuthenticationSucceeded(
                                    FingerprintManager.AuthenticationResult result) {
                                // do nothing
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                // do nothing
                            }
                        }, new Handler());
                // Wakes the waiting caller only after authenticate has returned on this thread.
                synchronized(lock) {
                    started[0] = true;
                    lock.notifyAll();
                }
            }
        });
        thread.start();

        synchronized(lock) {
            // The loop guards against spurious wakeups. An interrupt while waiting throws
            // InterruptedException to the caller, as the method declares.
            while(!started[0]) {
                lock.wait();
            }
        }

        // Keeps the sensor active for 500 ms before cancelling the signal. The sleep can also
        // throw InterruptedException to the caller.
        Thread.sleep(500L);
        cancelSignal.cancel();
    }

    @Override
    public boolean isEnrolled() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public boolean isHardwareDetected() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            setAuthenticating(false);
            // Nothing is reported after a success, and error 5 passes only after cancel() on this
            // object. Example: cancel(true) sets cancelFlag and cancelled, so the resulting error
            // 5 is reported as error 10 with the user-cancel text. cancel(false) lets error 5
            // through unchanged.
            if(!cancelRequested && (errorCode != 5 || cancelled)) {
                if(getListener() != null) {
                    if(errorCode == 5 && cancelFlag) {
                        getListener().onError(10, getContext().getResources().getString(R.string.error_user_cancel));
                    } else {
                        getListener().onError(errorCode, errString);
                    }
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
            // Counts failures since the last authenticate. A limit of 0 turns the lockout report
            // off; otherwise reaching the limit adds error 7 after onFailed.
            failureCount++;
            if(getListener() != null) {
                getListener().onFailed(failureCount);
                if(getMaxAttempts() != 0 && failureCount >= getMaxAttempts()) {
                    getListener().onError(7, getContext().getResources().getString(R.string.error_lockout));
                }
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // Reuses cancelRequested as a done marker, so later errors are dropped.
            cancelRequested = true;
            setAuthenticating(false);
            if(getListener() != null) {
                getListener().onSucceeded();
            }
        }
    }
}
