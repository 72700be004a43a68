package com.brilalix.sail.tee;

import com.hypr.crypto.TrustedKeyStore;

/**
 * The device's trusted execution environment as the SDK sees it. This device offers none: every
 * capability check reports false, so the SDK picks a key store outside it.
 */
public class TrustedEnvironment {
    public static final String LOGGING_KEY = TrustedEnvironment.class.getName() + ".logging";
    public static final String LOG_TAG = TrustedEnvironment.class.getSimpleName();

    private static final TrustedEnvironment INSTANCE = new TrustedEnvironment();

    private final TrustedKeyStore keyStore = new TrustedKeyStore();

    public static TrustedEnvironment getInstance() {
        return INSTANCE;
    }

    public boolean isSupported() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean hasSecureCrypto() {
        return false;
    }

    public boolean hasTrustedKeys() {
        return false;
    }

    public boolean isLoggingEnabled() {
        return false;
    }

    public TrustedKeyStore getKeyStore() {
        return keyStore;
    }
}
