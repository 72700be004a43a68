/*
 * Wraps an int bit mask of output targets: bit 1 turns on console output and bit 2 turns on file
 * output, and each is tested on its own.
 */
package com.brilalix.sail.logger.log.entity;

import decoder.StringDecoder;

public class OutputOption {
    public static final int OutputConsole = 0;
    public static final int OutputFile = 0;

    private int options;

    static {
        StringDecoder.initFields(OutputOption.class, 310);
    }

    /**
     * Any int is accepted; bits other than 1 and 2 are ignored by both checks.
     */
    public OutputOption(int options) {
        this.options = options;
    }

    public boolean outputConsole() {
        return (options & 1) != 0;
    }

    public boolean outputFile() {
        return (options & 2) != 0;
    }

}
