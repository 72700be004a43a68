/*
 * Holds three public constant key fields, each set to null, and registers the class with
 * StringDecoder when it is loaded.
 */
package com.brilalix.sail.permission.constant;

import strings.StringDecoder;

/**
 *  此類用於寫入輔助key
 */
public class PermissionKeys {
    public final static String entryOne = null;
    public final static String entryTwo = null;
    public final static String entryThree = null;

    static {
        StringDecoder.register(PermissionKeys.class, 345);
    }
}
