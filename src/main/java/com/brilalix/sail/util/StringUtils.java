/*
 * Applies three fixed substitutions in order and compares strings against two decoded constants.
 */
package com.brilalix.sail.util;

import guard.StringDecoder;

public abstract class StringUtils {

    public static String applyReplacements(String s) {
        // The replacements run in sequence, so text produced by one step can be matched by a later
        // step.
        return s.replace(StringDecoder.decode(6623), StringDecoder.decode(6624))
                .replace(StringDecoder.decode(6625), StringDecoder.decode(6626))
                .replace(StringDecoder.decode(6627), StringDecoder.decode(6628));
    }

    /**
     * Returns a boxed Boolean; a null s gives true here and false from equalsSecondValue.
     */
    public static Boolean differsFromFirstValue(String s) {
        return !StringDecoder.decode(6629).equals(s);
    }

    public static Boolean equalsSecondValue(String s) {
        return StringDecoder.decode(6630).equals(s);
    }

}
