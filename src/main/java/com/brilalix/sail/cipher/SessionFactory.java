package com.brilalix.sail.cipher;

/**
 * Makes the sealing session for extension data.
 */
public final class SessionFactory {
    private SessionFactory() {
    }

    public static AttestationSession create(String name) {
        return new AttestationSession();
    }
}
