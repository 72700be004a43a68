/*
 * Stand-in for the HYPR trusted-crypto SDK's key store (the SDK is not on Maven Central):
 * EC P-256 key pairs kept in memory by alias, signing with SHA256withECDSA.
 */
package com.hypr.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.HashMap;
import java.util.Map;

public class TrustedKeyStore {
    private final Map<String, KeyPair> keys = new HashMap<>();

    public synchronized boolean exists(String alias) {
        return keys.containsKey(alias);
    }

    public synchronized void generateKeyPair(ParamSpec spec) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            keys.put(spec.getAlias(), generator.generateKeyPair());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized PublicKey getPublicKey(ParamSpec spec) throws TrustedCommandException {
        KeyPair pair = keys.get(spec.getAlias());
        if (pair == null) {
            throw new TrustedCommandException(spec.getAlias());
        }
        return pair.getPublic();
    }

    public synchronized byte[] sign(ParamSpec spec, byte[] data) {
        KeyPair pair = keys.get(spec.getAlias());
        if (pair == null) {
            return null;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(pair.getPrivate());
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean delete(String alias) {
        return keys.remove(alias) != null;
    }
}
