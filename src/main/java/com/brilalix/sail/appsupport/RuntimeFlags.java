/*
 * Holds a timestamp and two boolean flags in static fields, read and written through instance
 * accessors on the shared INSTANCE, so every caller sees one set of values; reset returns all
 * three to zero and false.
 */
package com.brilalix.sail.appsupport;

public final class RuntimeFlags {

    public static final RuntimeFlags INSTANCE = new RuntimeFlags();

    public static long timestamp;
    public static boolean flagC;
    public static boolean flagD;


    public final boolean isFlagC() {
        return flagC;
    }

    public final void setFlagC(boolean value) {
        flagC = value;
    }

    public final boolean isFlagD() {
        return flagD;
    }

    public final void setFlagD(boolean value) {
        flagD = value;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long value) {
        timestamp = value;
    }

    public final void reset() {
        timestamp = 0;
        flagC = false;
        flagD = false;
    }
}
