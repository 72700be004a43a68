/*
 * Holds configValue, which StringDecoder.initFields is called with when the class is first loaded.
 */
package com.brilalix.sail.util;

import guard.StringDecoder;

public abstract class AppConfig {
    public static String configValue;

    static {
        StringDecoder.initFields(AppConfig.class, 236);
    }
}
