package com.brilalix.sail.pattern;

import android.os.Bundle;

/**
 * Settings of the pattern pad: the shortest pattern accepted and how many wrong tries warn.
 */
public class PatternParameters {
    public static final String MIN_LENGTH = PatternParameters.class.getName() + ".minLength";
    public static final String WARN_AFTER = PatternParameters.class.getName() + ".warnAfter";

    public int minLength = 4;
    public int warnAfter = 3;

    public PatternParameters() {
    }

    public PatternParameters(Bundle extras) {
        if (extras != null) {
            minLength = extras.getInt(MIN_LENGTH, minLength);
            warnAfter = extras.getInt(WARN_AFTER, warnAfter);
        }
    }
}
