/*
 * Draws one rounded track across the whole view, then overlays a single segment for the selected
 * page. Each page owns an equal slot of getEndColor pixels. onMeasure therefore sets the width to
 * slot times page count, and onDraw finds the segment by multiplying the selected index by the
 * slot.
 */
package com.brilalix.saildesign.widget.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Round rectangle indicator shape
 */
public class SDRoundLinesIndicator extends SDBaseIndicator {


    public SDRoundLinesIndicator(Context context) {
        this(context, null);
    }

    public SDRoundLinesIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDRoundLinesIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill style makes the rounded rectangles solid rather than outlined.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int indicatorSize = indicatorConfig.getPaddingLeft();

        if (indicatorSize <= 1)
            return;

        paint.setColor(indicatorConfig.getCenterColor());
        // The track spans the canvas width rather than a value computed here.
        canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), indicatorConfig.getShadowOffset()), indicatorConfig.getShadowPadding(), indicatorConfig.getShadowPadding(), paint);

        paint.setColor(indicatorConfig.getOuterColor());
        // Example: with a 20 px slot and 5 pages, selected index 2 places the segment from 40 to
        // 60 inside a 100 px track.
        float left = indicatorConfig.getPaddingTop() * indicatorConfig.getEndColor();
        canvas.drawRoundRect(new RectF(left, 0, left + indicatorConfig.getEndColor(), indicatorConfig.getShadowOffset()), indicatorConfig.getShadowPadding(), indicatorConfig.getShadowPadding(), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int indicatorSize = indicatorConfig.getPaddingLeft();

        if (indicatorSize <= 1)
            return;

        setMeasuredDimension(indicatorConfig.getEndColor() * indicatorSize, indicatorConfig.getShadowOffset());
    }
}
