package com.brilalix.sail.cipher;

/**
 * Sealed extension data: the ciphertext, the data key wrapped for the server, and the nonce.
 */
public class AttestationToken {
    private final byte[] data;
    private final byte[] key;
    private final byte[] parameters;

    public AttestationToken(byte[] data, byte[] key, byte[] parameters) {
        this.data = data;
        this.key = key;
        this.parameters = parameters;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getParameters() {
        return parameters;
    }
}
