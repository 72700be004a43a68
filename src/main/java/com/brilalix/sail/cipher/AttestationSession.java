package com.brilalix.sail.cipher;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Seals data for the server: each call encrypts with a fresh AES-256-GCM key (the request's
 * parameters as associated data) and wraps that key with RSA-OAEP under the server's public key.
 */
public class AttestationSession {
    private final SecureRandom random = new SecureRandom();
    private AttestationRequest request;

    public void init(AttestationRequest request) {
        this.request = request;
    }

    public Object process(byte[] data) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey dataKey = generator.generateKey();
            byte[] nonce = new byte[12];
            random.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, dataKey, new GCMParameterSpec(128, nonce));
            if (request.getParameters() != null) {
                cipher.updateAAD(request.getParameters());
            }
            byte[] sealed = cipher.doFinal(data);
            Cipher wrap = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            wrap.init(Cipher.WRAP_MODE, request.getPublicKey());
            return new AttestationToken(sealed, wrap.wrap(dataKey), nonce);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
