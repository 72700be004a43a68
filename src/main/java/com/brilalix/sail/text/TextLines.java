/*
 * Builds a fixed list of strings once, at class load: a decoded text is trimmed and split on a
 * decoded delimiter, and getLines returns that same shared list.
 */
package com.brilalix.sail.text;

import java.util.List;

import kotlin.text.StringsKt;

import strings.StringDecoder;

public abstract class TextLines {
    public static final List<String> lines;

    public static final List<String> getLines() {
        return lines;
    }

    static {
        String trimmed = StringsKt.trim((CharSequence) StringDecoder.decode(8015)).toString();
        String delimiter = StringDecoder.decode(8016);
        // Case-sensitive matching and limit 0, which means no limit on parts.
        lines = StringsKt.split(trimmed, new String[]{delimiter}, false, 0);
    }
}
