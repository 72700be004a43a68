/*
 * When a boolean configuration flag is true, returns a Bundle with the Base64 public key of the
 * session key pair; otherwise it returns null. The first use creates a 2048-bit pair and saves it
 * in UafSession, so later calls and other UafSession users share the same key.
 */
package com.brilalix.sail.fido4;

import android.os.Bundle;
import android.util.Base64;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ExtensionManager;
import com.brilalix.sail.attest.ExtensionProvider;
import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.uaf2.UafSession;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import static strings.StringDecoder.decode;

public class PublicKeyProvider implements ExtensionProvider
{
    public ExtensionManager extensionManager = ConfigHolder.getStore();

    @Override
    public Bundle provide(final OperationState operationState)
    {
        final String configKey = decode(9120);
        final String defaultValue = decode(9121);
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other value,
        // including null, disables the output.
        final boolean enabled = Boolean.parseBoolean(extensionManager.getValue(configKey, defaultValue));
        if (!enabled)
        {
            return null;
        }

        Bundle outputBundle = new Bundle();
        try
        {
            outputBundle.putString(decode(9122), generatePublicKey());

            return outputBundle;
        }
        catch (final Exception e)
        {
            // Key generation failures, such as an unsupported algorithm, surface as an unchecked
            // RuntimeException.
            throw new RuntimeException(decode(9123), e);
        }
    }

    private String generatePublicKey() throws NoSuchAlgorithmException
    {
        KeyPair keyPair = UafSession.getInstance().getKeyPair();
        if (keyPair == null)
        {
            String algorithm = decode(9119);
            final KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm);
            // The size is fixed here; a pair already in UafSession keeps whatever size it was
            // created with.
            kpg.initialize(2048);
            keyPair = kpg.generateKeyPair();
            UafSession.getInstance().setKeyPair(keyPair);
        }

        // Uses the URL-safe alphabet with no line breaks, applied to the key's standard encoded
        // form.
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

}
