/*
 * Groups static zoom settings, with nested Limits and Indices holders whose static fields are
 * populated by StringDecoder.initStatics in static initializers.
 */
package com.brilalix.sail.math;

import guard.StringDecoder;

public abstract class ZoomState {

    /**
     * Each nested holder runs its own initializer when it is first used, separately from
     * ZoomState's.
     */
    public abstract static class Limits {
        public static float minValue;
        public static float maxValue;

        static {
            StringDecoder.initStatics(Limits.class, 383);
        }
    }

    public abstract static class Indices {
        public static int startIndex;
        public static int endIndex;

        static {
            StringDecoder.initStatics(Indices.class, 364);
        }
    }

    public static boolean initialized;
    public static float minZoom;
    public static float maxZoom;
    public static int defaultMode;

    // The static field values are filled in when the class is initialized.
    static {
        StringDecoder.initStatics(ZoomState.class, 271);
    }
}
