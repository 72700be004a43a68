/*
 * Pixel sizes converted from fixed dp values through DisplayUtils, computed once at class
 * initialization and read by ShadowStyle for its defaults.
 */
package com.brilalix.sail.shadow;

import com.brilalix.sail.util3.DisplayUtils;

public abstract class Dimens {
    public static final int paddingSmall = DisplayUtils.dpToPxStatic(5);
    public static final int paddingLarge = DisplayUtils.dpToPxStatic(7);
    public static final int marginMedium;
    public static final int marginSmall;
    public static final int strokeMedium;
    public static final int strokeSmall;

    static {
        // These finals are set once when the class first loads, so later changes in display
        // density do not change them.
        marginMedium = DisplayUtils.dpToPxStatic(5);
        marginSmall = DisplayUtils.dpToPxStatic(5);
        strokeMedium = DisplayUtils.dpToPxStatic(3);
        strokeSmall = DisplayUtils.dpToPxStatic(3);
    }
}
