/*
 * Provider backed by TrustedEnvironment instead of BaseCryptoProvider. It is available only when
 * the environment is both supported and enabled, and each failed check logs its own warning. The
 * signer is a TrustedKeyProvider built from the options alone. The verifier, like the base
 * providers, takes the cipher engine and secret key that CryptoFactory returns for
 * SecurityManager's current mode.
 */
package com.brilalix.sail.crypto2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brilalix.sail.security2.KeyValueStore;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityManager;
import com.brilalix.sail.keys.TrustedKeyProvider;
import com.brilalix.sail.tee.TrustedEnvironment;
import com.brilalix.sail.verifier.TrustedVerifier;
import com.qualevik.sdk.crypto.exception.CryptoImplementationNotAvailableException;

import java.security.NoSuchAlgorithmException;

import static strings.StringDecoder.decode;

public class KeystoreCryptoProvider implements CryptoProvider {

    @Override
    public boolean isAvailable() {

        // Support is checked before enablement, so an unsupported environment logs only the first
        // warning and never reaches the second check.
        if (!TrustedEnvironment.getInstance().isSupported()) {
            Log.w(decode(3023), decode(3024));
            return false;
        }

        if (!TrustedEnvironment.getInstance().isEnabled()) {
            Log.w(decode(3023), decode(3025));
            return false;
        }

        return true;
    }

    @Override
    public SecureKeyStore createSigner(Context context, Bundle options) throws CryptoImplementationNotAvailableException, NoSuchAlgorithmException {

        // The context is not used here, and the options are passed through exactly as given, even
        // when null.
        return new TrustedKeyProvider(options);
    }

    @Override
    public KeyValueStore createVerifier(Context context, Bundle options) throws CryptoImplementationNotAvailableException {

        String mode = SecurityManager.getInstance().getMode();

        return new TrustedVerifier(CryptoFactory.getProvider(mode), CryptoFactory.getSecretKey(context, mode), options);
    }
}
