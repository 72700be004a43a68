package com.brilalix.sail.security2;

import android.content.Context;

/**
 * The transform that decrypts records stored under the app key.
 */
public final class CipherFactory {
    private CipherFactory() {
    }

    public static ByteTransform create(Context context) {
        final KeyCipher cipher = KeyProviderFactory.create(context);
        return new ByteTransform() {
            @Override
            public byte[] transform(byte[] data) {
                // The readers declare nothing, so a failed decryption reaches them unchecked.
                try {
                    return cipher.decrypt(data);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
