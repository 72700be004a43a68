/*
 * Applies an alpha fraction to a color and parses or validates color strings, falling back to a
 * default whenever the input is rejected.
 */
package com.brilalix.sail.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.brilalix.sail.graphics.AlphaColors;

import guard.StringDecoder;

public abstract class ColorUtils {

    public static int withAlpha(int color, float alphaPercent) {
        if (alphaPercent < 0 || alphaPercent > 1) {
            return color;
        }
        // The value is truncated: a fraction of 0.5 gives (int) 127.5, which is 127.
        int alpha = (int) (255 * alphaPercent);
        return AlphaColors.setAlpha(color, alpha);
    }

    public static int parseColorOr(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception ignored) {
        }
        return defaultColor;
    }

    public static String validColorOr(String color, String defaultColor) {
        // Only seven-character strings with the decoded prefix get as far as parseColor, so longer
        // forms that parseColor would accept still return the default.
        if (TextUtils.isEmpty(color) || color.length() != 7 || !color.startsWith(StringDecoder.decode(6657))) {
            return defaultColor;
        }
        try {
            Color.parseColor(color);
            return color;
        } catch (Exception ignored) {
            return defaultColor;
        }
    }

}
