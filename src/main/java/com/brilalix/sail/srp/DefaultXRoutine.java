/*
 * Computes the SRP private value x from salt, identity and password.
 */
package com.brilalix.sail.srp;

import com.nimbusds.srp6.XRoutine;

public class DefaultXRoutine implements XRoutine {
    // RFC 5054: x = H(s | H(I | ":" | P))
    @Override
    public java.math.BigInteger computeX(java.security.MessageDigest digest, byte[] salt, byte[] username, byte[] password) {
        digest.reset();
        digest.update(username);
        digest.update((byte) ':');
        digest.update(password);
        // digest() also resets the digest, so the outer hash starts empty; the result is read as a
        // non-negative number.
        byte[] inner = digest.digest();
        digest.update(salt);
        digest.update(inner);
        return new java.math.BigInteger(1, digest.digest());
    }
}
