/*
 * Keeps a period value as a decimal string in the SDK context's AuthStore and caches it in the
 * static storedPeriod. getStoredPeriod fills the cache from the store on first use and parses it
 * on every call. storeFromBundle copies a value from a Bundle into both the store and the cache,
 * and clearStored removes a store entry.
 */
package com.brilalix.sail.fido4;

import android.os.Bundle;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.store.AuthStore;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

import static strings.StringDecoder.decode;

public abstract class BundleCrypto {

    /**
     * Cache shared by all callers. Null means it has not been loaded yet; storeFromBundle also
     * sets it.
     */
    public static String storedPeriod;

    public static int getStoredPeriod() {
        if (storedPeriod == null) {
            String key = decode(9313);
            String defaultValue = decode(9314);
            String store = AuthStore.forContext(FidoSdkContext.getInstance().getContext()).get(key, defaultValue);
            storedPeriod = store;
        }
        // A stored value that is not a decimal int throws NumberFormatException, which getOtp
        // wraps in a RuntimeException.
        return Integer.parseInt(storedPeriod);
    }

    public static void storeFromBundle(Bundle output) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        if (output != null) {
            String period = output.getString(decode(9315));
            if (period != null) {
                String key = decode(9316);
                AuthStore.forContext(FidoSdkContext.getInstance().getContext()).put(key, period);
                storedPeriod = period;
            }
        }
    }

    /**
     * Only the store entry is removed; any cached storedPeriod remains, so getStoredPeriod keeps
     * returning it.
     */
    public static void clearStored() {
        String key = decode(9317);
        AuthStore.forContext(FidoSdkContext.getInstance().getContext()).remove(key);
    }
}
