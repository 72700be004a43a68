/*
 * Mutable set of shadow drawing settings whose defaults come from Dimens pixel sizes and two fixed
 * integer colors. Getters expose each field, but fluent setters exist only for the two paddings
 * and corners, and they return this so calls can be chained. Corners are created lazily with a
 * uniform default radius.
 */
package com.brilalix.sail.shadow;

public class ShadowStyle {
    public int shadowSize = 1;

    public int paddingLeft;

    public int paddingTop;

    /**
     * Defaults to Dimens.marginMedium, which is 5 dp converted to pixels.
     */
    public int cornerRadius = Dimens.marginMedium;

    /**
     * startColor and endColor take their defaults from Dimens sizes of 5 dp and 7 dp in pixels.
     */
    public int startColor = Dimens.paddingSmall;

    public int endColor = Dimens.paddingLarge;

    public int centerColor = 0x88FFFFFF;

    public int outerColor = 0x88000000;

    public int shadowPadding = Dimens.strokeSmall;

    public int shadowOffset = Dimens.strokeMedium;

    public boolean enabled = true;

    /**
     * Stays null until getCorners first runs, and becomes null again if setCorners is given null.
     */
    public Corners corners;

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public int getShadowOffset() {
        return shadowOffset;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Builds the default Corners on first use, so this never returns null; later calls return that
     * same instance unless setCorners replaces it.
     */
    public Corners getCorners() {
        if (corners == null) {
            setCorners(new Corners());
        }
        return corners;
    }

    public int getCenterColor() {
        return centerColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getShadowPadding() {
        return shadowPadding;
    }

    public int getOuterColor() {
        return outerColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    //setters


    public ShadowStyle setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public ShadowStyle setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    /**
     * Null is accepted, and the next getCorners call then builds a fresh default.
     */
    public ShadowStyle setCorners(Corners corners) {
        this.corners = corners;

        return this;
    }

    public static class Corners {
        public int topLeft;
        public int topRight;
        public int bottomLeft;
        public int bottomRight;

        /**
         * Arguments run top-left, top-right, bottom-left, bottom-right, which is not clockwise
         * order.
         */
        public Corners(int topLeft, int topRight, int bottomLeft, int bottomRight) {
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomLeft = bottomLeft;
            this.bottomRight = bottomRight;
        }

        public Corners(int radius) {
            this(radius, radius, radius, radius);
        }

        /**
         * The no-argument form gives all four corners Dimens.marginSmall, which is 5 dp in pixels.
         */
        public Corners() {
            this(Dimens.marginSmall);
        }
    }
}
