/*
 * Tests whether a delimited string contains an exact entry.
 */
package com.brilalix.sail.authui;

import static strings.StringDecoder.decode;

public abstract class DelimitedLists {

    /**
     * split takes a regex; a null or empty list gives false, and items are compared
     * case-sensitively without trimming.
     */
    public static boolean listContains(final String list, final String value) {
        if (list != null && list.length() > 0) {
            final String[] items = list.split(decode(18633));
            for (String item: items) {
                if (item.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
