package com.brilalix.sail.crypto;

import java.util.Date;

/**
 * The clock that one-time codes are computed against: the device's current time.
 */
public final class CryptoFactory {
    private CryptoFactory() {
    }

    public static CryptoParams create() {
        return new CryptoParams(new Date());
    }

    public static CryptoParams getInstance() {
        return create();
    }
}
