package com.brilalix.sail.uaf;

import strings.StringDecoder;

/**
 * Used by the {@link EntryChecker} API.
 */
public class AuthenticatorEntry {

    /**
     * The Authenticator AAID.
     */
    public String   aaid;

    /**
     * The key id.
     */
    public String   keyId;

    /**
     * Whether the authenticator can currently be used.
     */
    public boolean  valid;

    public AuthenticatorEntry(String aaid, String keyId, boolean valid) {
        this.aaid = aaid;
        this.keyId = keyId;
        this.valid = valid;
    }

    @Override
    public String toString() {
        // Fields appear in the order aaid, keyId, valid. A null aaid or keyId prints as "null".
        return StringDecoder.decode(4266) + aaid + StringDecoder.decode(4267) + keyId + StringDecoder.decode(4268) + valid;
    }
 }
