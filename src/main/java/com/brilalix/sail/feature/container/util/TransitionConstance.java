package com.brilalix.sail.feature.container.util;

import strings.StringDecoder;

public class TransitionConstance {
    /**
     * Read these only after class initialization, when the null initializers have been replaced.
     */
    public static final String TRANSITION_RIGHT = null;
    public static final String TRANSITION_BOTTOM = null;

    // fills the string constants of this class at load time
    static {
        StringDecoder.initFields(TransitionConstance.class, 387);
    }
}
