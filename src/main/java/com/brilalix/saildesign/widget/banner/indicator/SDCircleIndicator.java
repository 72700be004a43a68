/*
 * Draws one circle per page in a row, with the selected circle in its own colour and diameter.
 * onMeasure recomputes both radii and the shared vertical centre from the config. onDraw then
 * places the circles left to right, advancing each time by the current circle's diameter plus the
 * gap from getCornerRadius.
 */
package com.brilalix.saildesign.widget.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class SDCircleIndicator extends SDBaseIndicator {

    /**
     * Half of getStartColor, rounded down by integer division, so a diameter of 9 gives a radius
     * of 4.
     */
    public int normalRadius;
    public int selectedRadius;
    /**
     * Stays 0 until onMeasure runs with more than one indicator. It is set to the larger radius so
     * both circle sizes share one centre line.
     */
    public int centerY;

    public SDCircleIndicator(Context context) {
        this(context, null);
    }

    public SDCircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalRadius = indicatorConfig.getStartColor() / 2;
        selectedRadius = indicatorConfig.getEndColor() / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int indicatorSize = indicatorConfig.getPaddingLeft();
        // With zero or one indicator nothing is drawn, and onMeasure likewise keeps the default
        // size.
        if (indicatorSize <= 1) {
            return;
        }
        float left = 0;
        int indicatorSpace = 0;
        float radius = normalRadius;

        for (int i = 0; i < indicatorSize; i++) {
            paint.setColor(indicatorConfig.getPaddingTop() == i ? indicatorConfig.getOuterColor() : indicatorConfig.getCenterColor());
            indicatorSpace = indicatorConfig.getPaddingTop() == i ? indicatorConfig.getEndColor() : indicatorConfig.getStartColor();
            radius = indicatorConfig.getPaddingTop() == i ? selectedRadius : normalRadius;
            // Trace with 3 circles, diameters 10 and 20, gap 6, selected index 1: the centres fall
            // at 5, 26 and 47, and the last right edge at 52, which matches onMeasure's width.
            float center = left + radius;
            canvas.drawCircle(center, centerY, radius, paint);
            left = left + indicatorSpace + indicatorConfig.getCornerRadius();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int indicatorSize = indicatorConfig.getPaddingLeft();
        if (indicatorSize <= 1) {
            return;
        }
        normalRadius = indicatorConfig.getStartColor() / 2;
        selectedRadius = indicatorConfig.getEndColor() / 2;
        centerY = Math.max(selectedRadius, normalRadius);

        // One selected diameter, the rest normal, plus a gap between each pair: (3-1)*10 + 20 +
        // 6*2 = 52 for the case above.
        int width = (indicatorSize - 1) * indicatorConfig.getStartColor() + indicatorConfig.getEndColor() + indicatorConfig.getCornerRadius() * (indicatorSize - 1);
        int height = Math.max(indicatorConfig.getStartColor(), indicatorConfig.getEndColor());

        setMeasuredDimension(width, height);
    }

}
