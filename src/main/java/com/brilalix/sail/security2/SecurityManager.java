package com.brilalix.sail.security2;

import android.content.Context;
import android.os.Bundle;

import com.brilalix.sail.crypto2.CryptoFactory;

import strings.StringDecoder;

/**
 * Security setup of the SDK: whether it is started, the cipher mode in use and what the device
 * offers (no trusted execution environment, no attested secure hardware here).
 */
public class SecurityManager {
    /**
     * The one mode CryptoFactory serves.
     */
    public static String defaultMode = StringDecoder.decode(3678);

    private static final SecurityManager INSTANCE = new SecurityManager();

    private boolean enabled;
    private String mode = defaultMode;

    public interface SetupCallback {
        void onComplete(Throwable error);
    }

    public static SecurityManager getInstance() {
        return INSTANCE;
    }

    // Enables the manager and reports the outcome
    public void start(Context context, Bundle args, SetupCallback callback) {
        Throwable error = null;
        try {
            enabled = true;
            if (CryptoFactory.getSecretKey(context, mode) == null) {
                throw new IllegalStateException(SecurityManager.class.getSimpleName());
            }
        } catch (Throwable t) {
            enabled = false;
            error = t;
        }
        if (callback != null) {
            callback.onComplete(error);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMode() {
        return mode;
    }

    public boolean isReady() {
        return false;
    }

    public boolean isSecureHardware() {
        return false;
    }

    public boolean isAttested() {
        return false;
    }

    public void clearStoredData(Context context) {
        CryptoFactory.cache.clear();
    }
}
