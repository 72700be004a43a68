/*
 * Helpers for reading SRP parameters from a Bundle.
 */
package com.brilalix.sail.srp;

import android.os.Bundle;



import strings.StringDecoder;

public abstract class BundleReader {


    /**
     * Translates one of two accepted names into the digest name given to the crypto parameters;
     * null or any other name yields null.
     */
    public static String mapHashAlgorithm(String name) {
        if (name == null) return null;
        if (name.equals(StringDecoder.decode(3030))) {
            return StringDecoder.decode(3033);
        }
        if (name.equals(StringDecoder.decode(3031))) {
            return StringDecoder.decode(3032);
        }
        return null;
    }

    /**
     * Throws a RuntimeException naming the key when the value is absent, so callers never receive
     * null.
     */
    public static String readRequiredString(String key, Bundle dat) {
        String val = com.brilalix.sail.authui.BundleReader.readString(dat, key, null);
        if (val == null)
            throw new RuntimeException(StringDecoder.decode(3034) + key + StringDecoder.decode(3035));
        return val;
    }
}
