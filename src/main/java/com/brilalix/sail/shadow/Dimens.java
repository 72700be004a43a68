package com.brilalix.sail.shadow;

import com.brilalix.sail.display.DensityUtils;

/**
 * Converted to pixels once when the class loads. Some values share a dp size: marginMedium and
 * marginSmall are both 5 dp.
 */
public abstract class Dimens {
    public static final int paddingSmall = DensityUtils.dp2Pixel(5.0f);
    public static final int paddingLarge = DensityUtils.dp2Pixel(7.0f);
    public static final int marginMedium;
    public static final int marginSmall;
    public static final int strokeMedium;
    public static final int strokeSmall;

    static {
        marginMedium = DensityUtils.dp2Pixel(5.0f);
        marginSmall = DensityUtils.dp2Pixel(5.0f);
        strokeMedium = DensityUtils.dp2Pixel(3.0f);
        strokeSmall = DensityUtils.dp2Pixel(3.0f);
    }
}
