/*
 * Defines one step that consumes a batch of authenticator records and may throw key, signature,
 * certificate or I/O exceptions.
 */
package com.brilalix.sail.registration;

import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;

public interface AuthenticatorCollector {
    /**
     * Receives the whole batch at once; UafAuthenticationOperation passes a one-element list
     * holding only its current record.
     */
    void process(Collection<AuthenticatorRecord> authenticatorRecords) throws SecurityFactoryException, IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, UnrecoverableKeyException, CertificateException, InvalidKeySpecException;
}
