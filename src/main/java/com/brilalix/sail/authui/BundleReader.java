/*
 * Static helpers that read typed values from a Bundle whose values are all stored as strings; each
 * returns the default when the bundle is null or the key is absent.
 */
package com.brilalix.sail.authui;

import android.os.Bundle;

public abstract class BundleReader {

    /**
     * "12" gives 12; a non-numeric string such as "abc" throws NumberFormatException rather than
     * returning the default.
     */
    public static int readInt(final Bundle bundle, final String key, final int defaultValue) {
        if (bundle != null) {
            final String value = bundle.getString(key);
            if (value != null) {
                return Integer.valueOf(value);
            }
        }
        return defaultValue;
    }

    public static String readString(final Bundle bundle, final String key, final String defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        final String value = bundle.getString(key, defaultValue);
        return value;
    }

    /**
     * Only "true", ignoring case, gives true; any other present string, e.g. "yes", gives false,
     * not the default.
     */
    public static boolean readBoolean(final Bundle bundle, final String key, final boolean defaultValue) {
        if (bundle != null) {
            final String value = bundle.getString(key);
            if (value != null) {
                return Boolean.valueOf(value);
            }
        }
        return defaultValue;
    }

}
