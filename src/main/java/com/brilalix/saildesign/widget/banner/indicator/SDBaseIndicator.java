/*
 * Base banner indicator view that keeps all its drawing state in one ShadowStyle object,
 * indicatorConfig, whose getters the subclasses read as indicator settings rather than by their
 * names. Page callbacks write the selected index and the indicator count into that object, then
 * call invalidate or requestLayout, so the next measure or draw pass in a subclass picks up the
 * new values. getIndicatorView uses the same object to place the view along the bottom of a
 * FrameLayout parent.
 */
package com.brilalix.saildesign.widget.banner.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brilalix.sail.indicator.KeyLabels;
import com.brilalix.sail.shadow.ShadowStyle;

public class SDBaseIndicator extends View implements KeyLabels {

    public float positionOffset;

    /**
     * Shared by the subclasses' onDraw, which change its colour for each indicator before every
     * draw call.
     */
    public Paint paint;

    public ShadowStyle indicatorConfig = new ShadowStyle();

    public SDBaseIndicator(Context context) {
        this(context, null);
    }

    public SDBaseIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDBaseIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        paint.setColor(indicatorConfig.getCenterColor());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.positionOffset = positionOffset;
        // Only a redraw follows, because the offset does not change the view's size.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageSelected(int itemCount) {
        // The value stored with setPaddingTop is what every subclass's onDraw compares with its
        // loop index to pick the selected colour and size.
        indicatorConfig.setPaddingTop(itemCount);
        invalidate();
    }

    @Override
    public void onPageChanged(int currentItem, int itemCount) {
        // currentItem goes to setPaddingLeft, which the subclasses read as the number of
        // indicators, and itemCount goes to setPaddingTop, which they compare with each index.
        // requestLayout follows because the count changes the measured width.
        indicatorConfig.setPaddingLeft(currentItem);
        indicatorConfig.setPaddingTop(itemCount);
        requestLayout();
    }

    @Override
    public ShadowStyle getIndicatorConfig() {
        return indicatorConfig;
    }

    public View getIndicatorView() {
        // When the config is disabled, the view is returned unchanged and keeps whatever layout
        // params it already had.
        if (indicatorConfig.isEnabled()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // getShadowSize selects the horizontal placement along the bottom edge: 0 start, 1
            // center, 2 end. Any other value leaves the gravity at the LayoutParams default.
            switch (indicatorConfig.getShadowSize()) {
                case 0:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                    break;
                case 1:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    break;
                case 2:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                    break;
            }
            // The margins are read from getCorners(), given in the order left, top, right,
            // bottom.
            layoutParams.leftMargin = indicatorConfig.getCorners().topLeft;
            layoutParams.rightMargin = indicatorConfig.getCorners().bottomLeft;
            layoutParams.topMargin = indicatorConfig.getCorners().topRight;
            layoutParams.bottomMargin = indicatorConfig.getCorners().bottomRight;
            this.setLayoutParams(layoutParams);
        }
        return this;
    }

}
