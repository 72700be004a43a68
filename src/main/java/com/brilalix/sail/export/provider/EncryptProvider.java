package com.brilalix.sail.export.provider;

/**
 * Gives the AES key that pages' stored data is encrypted with.
 */
public interface EncryptProvider {
    byte[] getAesKey();
}
