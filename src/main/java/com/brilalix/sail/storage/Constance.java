/*
 * Holds the byte marks for value type, encryption and data kind, plus a default string; DataUtil
 * combines the marks into the two header bytes of each encoded value. The static block calls
 * StringDecoder.initClass for the class, and it runs before any field is first read.
 */
package com.brilalix.sail.storage;

import decoder.StringDecoder;

class Constance {
    public static byte MARK_BIG_DATA;
    public static String DEFAULT;
    public static final long MAX_SIZE_OF_DATA = 0L;
    public static byte MARK_ENCRYPT;
    public static byte MARK_NORMAL_DATA;
    public static byte MARK_TYPE_OBJECT;
    public static byte MARK_TYPE_FLOAT;
    public static byte MARK_TYPE_DOUBLE;
    public static byte MARK_TYPE_STRING;
    public static byte MARK_TYPE_INTEGER;
    public static byte MARK_TYPE_LONG;
    public static byte MARK_TYPE_BOOLEAN;
    public static byte MARK_TYPE_ORIGIN;

    static {
        StringDecoder.initClass(Constance.class, 241);
    }

    public Constance() {
    }
}
