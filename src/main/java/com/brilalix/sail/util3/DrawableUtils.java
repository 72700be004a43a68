/*
 * Builds GradientDrawables with fill, stroke and corners, plus optional gradient type and
 * orientation; createRoundedDrawable is the variant that leaves both gradient options unset.
 */
package com.brilalix.sail.util3;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

public abstract class DrawableUtils {

    public static GradientDrawable createRoundedDrawable(ColorStateList fillColor, ColorStateList strokeColor, int strokeWidth, float radius, float[] radii) {
        return createGradientDrawable(fillColor, strokeColor, strokeWidth, radius, radii, null, null);
    }

    public static GradientDrawable createGradientDrawable(ColorStateList fillColor, ColorStateList strokeColor,
                                                          int strokeWidth, float radius, float[] radii,
                                                          Integer gradientType, GradientDrawable.Orientation orientation) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);

        // A non-empty radii array wins over radius, and GradientDrawable reads it as eight values,
        // an x/y pair per corner; a null or empty array falls back to the single radius.
        if (radii != null && radii.length > 0) {
            drawable.setCornerRadii(radii);
        } else {
            drawable.setCornerRadius(radius);
        }

        // 渐变逻辑
        if (gradientType != null) {
            // Only non-null options are applied; null leaves GradientDrawable's defaults.
            drawable.setGradientType(gradientType);
        }
        if (orientation != null) {
            drawable.setOrientation(orientation);
        }

        return drawable;
    }
}
