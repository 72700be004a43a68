/*
 * Shared base for providers that differ only in availability and provider name. Both factory
 * methods read the current mode from SecurityManager and get that mode's cipher engine and secret
 * key from CryptoFactory. The signer also receives an options bundle tagged with the provider
 * name.
 */
package com.brilalix.sail.crypto2;

import android.content.Context;
import android.os.Bundle;

import com.brilalix.sail.security2.KeyValueStore;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityManager;
import com.brilalix.sail.keys.AndroidKeystoreProvider;
import com.brilalix.sail.verifier.LocalVerifier;

import java.security.NoSuchAlgorithmException;

import static strings.StringDecoder.decode;

public abstract class BaseCryptoProvider implements CryptoProvider {

    public abstract String getProviderName();

    @Override
    public SecureKeyStore createSigner(Context context, Bundle options) throws NoSuchAlgorithmException {

        if (options == null) {
            options = new Bundle();
        }

        // A null options bundle has already been replaced by an empty one, so this lookup always
        // has a bundle to read. The provider name is added only when the caller has not set that
        // key, so an explicit value wins.
        if (options.getString(decode(2983)) == null) {
            options.putString(decode(2983), getProviderName());
        }

        String mode = SecurityManager.getInstance().getMode();

        return new AndroidKeystoreProvider(context, CryptoFactory.getProvider(mode), CryptoFactory.getSecretKey(context, mode), options);
    }

    @Override
    public KeyValueStore createVerifier(Context context, Bundle options) {

        String mode = SecurityManager.getInstance().getMode();

        return new LocalVerifier(context, CryptoFactory.getProvider(mode), CryptoFactory.getSecretKey(context, mode));
    }
}
