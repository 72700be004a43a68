package com.brilalix.sail.graphics;

/**
 * Gives a colour a new alpha value (0-255), keeping its red, green and blue.
 */
public class AlphaColors {
    public static int setAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
