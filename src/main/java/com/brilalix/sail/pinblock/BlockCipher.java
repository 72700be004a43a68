package com.brilalix.sail.pinblock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hash of a PIN-block cipher suite, used by the OAEP encoding: suite 0x11 hashes with SHA-1,
 * the others with SHA-256.
 */
public class BlockCipher {
    private final MessageDigest digest;

    public BlockCipher(byte cipherSuite) throws NoSuchAlgorithmException {
        this.digest = MessageDigest.getInstance(cipherSuite == 0x11 ? "SHA-1" : "SHA-256");
    }

    public int getDigestLength() {
        return digest.getDigestLength();
    }

    // OAEP adds two hashes and two bytes
    public int getOverheadLength() {
        return 2 * getDigestLength() + 2;
    }

    public byte[] digest(byte[] data, int length) {
        digest.reset();
        digest.update(data, 0, length);
        return digest.digest();
    }
}
