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
            public byte[] transform(byte[] data) throws Exception {
                return cipher.decrypt(data);
            }
        };
    }
}
