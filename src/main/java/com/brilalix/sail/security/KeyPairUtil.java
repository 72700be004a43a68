/*
 * Generates an asymmetric key pair whose algorithm name comes from StringDecoder, and logs the
 * provider's name and info at debug level. The static block initialises StringDecoder for this
 * class before any decode call. The method returns null when the algorithm is unavailable, so
 * callers must check the result.
 */
package com.brilalix.sail.security;

import android.util.Log;

import com.brilalix.sail.util5.LogUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import decoder.StringDecoder;

public abstract class KeyPairUtil {
    public static final String TAG = null;

    static {
        StringDecoder.init(KeyPairUtil.class, 369);
    }

    public static KeyPair generateKeyPair() {
        // Result is not used
        new HashMap<>();
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(StringDecoder.decode(17358));
            String logTag = StringDecoder.decode(17359);
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(17360));
            sb.append(keyGen.getProvider().getName());
            sb.append(StringDecoder.decode(17361));
            sb.append(keyGen.getProvider().getInfo());
            LogUtils.logDebug(logTag, sb.toString());
            // initialize throws InvalidParameterException if the algorithm does not support this
            // size, and that exception is not caught here.
            keyGen.initialize(1024);
            return keyGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logError(TAG, Log.getStackTraceString(e));
            return null;
        }
    }
}
