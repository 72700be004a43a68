/*
 * Holds an int bit mask of upload strategies, with bit 1 for error upload, bit 2 for none and bit
 * 4 for app-start upload, each tested on its own.
 */
package com.brilalix.sail.logger.log.entity;

import decoder.StringDecoder;

public class StrategyOption {
    public static int NONE;
    public static int ERROR;
    public static int START_APP;

    /**
     * Takes whatever value NONE holds when the instance is built, because class initialization
     * finishes before any constructor runs.
     */
    public int options = NONE;

    static {
        StringDecoder.initFields(StrategyOption.class, 208);
    }

    public boolean isErrorUpload() {
        return (options & 1) != 0;
    }

    public boolean isAppStartUpload() {
        return (options & 4) != 0;
    }

    public boolean isNone() {
        return (options & 2) != 0;
    }
}
