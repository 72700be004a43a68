package com.brilalix.sail.security2;

import android.content.Context;
import android.os.Bundle;

import com.brilalix.sail.crypto2.CryptoProvider;
import com.brilalix.sail.crypto2.HardwareCryptoProvider;
import com.brilalix.sail.crypto2.KeystoreCryptoProvider;
import com.brilalix.sail.crypto2.LegacyCryptoProvider;
import com.brilalix.sail.crypto2.SoftwareCryptoProvider;
import com.brilalix.sail.crypto2.StrongCryptoProvider;
import com.qualevik.sdk.crypto.exception.CryptoImplementationNotAvailableException;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

/**
 * Picks the first crypto provider the device offers and makes its key store or verifier.
 */
public final class SecurityFactory {
    private SecurityFactory() {
    }

    // Most protected first
    static CryptoProvider[] providers() {
        return new CryptoProvider[]{new KeystoreCryptoProvider(), new StrongCryptoProvider(), new HardwareCryptoProvider(), new SoftwareCryptoProvider(), new LegacyCryptoProvider()};
    }

    static CryptoProvider available() throws CryptoImplementationNotAvailableException {
        for (CryptoProvider provider : providers()) {
            if (provider.isAvailable()) {
                return provider;
            }
        }
        throw new CryptoImplementationNotAvailableException(SecurityFactory.class.getSimpleName());
    }

    public static SecureKeyStore createProvider(Context context, Bundle options) throws SecurityFactoryException {
        try {
            return available().createSigner(context, options);
        } catch (SecurityFactoryException e) {
            throw e;
        } catch (Exception e) {
            throw new SecurityFactoryException(e);
        }
    }

    // A named provider class is used when given, else the first available one
    public static SecureKeyStore create(Context context, String provider, Bundle options) throws SecurityFactoryException {
        if (provider == null) {
            return createProvider(context, options);
        }
        try {
            return ((CryptoProvider) Class.forName(provider).newInstance()).createSigner(context, options);
        } catch (SecurityFactoryException e) {
            throw e;
        } catch (Exception e) {
            throw new SecurityFactoryException(e);
        }
    }

    public static KeyValueStore createKeyValueStore(Context context) {
        try {
            return available().createVerifier(context, null);
        } catch (CryptoImplementationNotAvailableException e) {
            throw new IllegalStateException(e);
        }
    }
}
