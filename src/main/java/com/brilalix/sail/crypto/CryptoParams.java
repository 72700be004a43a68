package com.brilalix.sail.crypto;

import java.util.Date;

/**
 * The moment a one-time code is computed for.
 */
public class CryptoParams {
    private final Date time;

    public CryptoParams(Date time) {
        this.time = time;
    }

    public Date getTime() {
        return time;
    }

    public Date now() {
        return time;
    }
}
