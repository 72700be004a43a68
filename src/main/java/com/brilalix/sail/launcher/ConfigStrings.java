/*
 * Exposes four decoded strings through a singleton; getValues returns the shared array itself, so
 * any caller's edits are visible everywhere.
 */
package com.brilalix.sail.launcher;

import strings.StringDecoder;

public final class ConfigStrings {
    public static final ConfigStrings INSTANCE = new ConfigStrings();
    public static final String[] VALUES = new String[]{StringDecoder.decode(5891), StringDecoder.decode(5892), StringDecoder.decode(5889), StringDecoder.decode(5890)};

    public final String[] getValues() {
        return VALUES;
    }
}
