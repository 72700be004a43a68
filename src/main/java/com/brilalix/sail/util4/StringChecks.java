/*
 * Treats null, empty text and five decoded literal values as placeholder text.
 */
package com.brilalix.sail.util4;

import com.brilalix.sail.jvm.Preconditions;

import strings.StringDecoder;

public final class StringChecks {
    public static final StringChecks INSTANCE = new StringChecks();

    public static boolean isPlaceholderText(CharSequence input) {
        // The checks run left to right and stop at the first match. Null is tested first, so
        // length() is never called on null.
        return input == null || input.length() == 0 || Preconditions.areEqual(input, StringDecoder.decode(10186)) || Preconditions.areEqual(input, StringDecoder.decode(10187)) || Preconditions.areEqual(input, StringDecoder.decode(10188)) || Preconditions.areEqual(input, StringDecoder.decode(10189)) || Preconditions.areEqual(input, StringDecoder.decode(10190));
    }
}
