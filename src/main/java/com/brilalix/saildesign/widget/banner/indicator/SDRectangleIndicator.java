/*
 * Draws one rounded rectangle per page in a row, with the selected rectangle in its own width and
 * colour. Height and corner radius also come from the shared config. onMeasure sizes the row to
 * exactly the span that onDraw covers.
 */
package com.brilalix.saildesign.widget.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SDRectangleIndicator extends SDBaseIndicator {
    /**
     * Reused for every rectangle in every draw, so onDraw allocates no new objects.
     */
    public RectF rect = new RectF();


    public SDRectangleIndicator(Context context) {
        this(context, null);
    }

    public SDRectangleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDRectangleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int indicatorSize = indicatorConfig.getPaddingLeft();

        if (indicatorSize <= 1)
            return;

        float left = 0;
        int indicatorSpace = 0;

        for (int i = 0; i < indicatorSize; i++) {
            paint.setColor(indicatorConfig.getPaddingTop() == i ? indicatorConfig.getOuterColor() : indicatorConfig.getCenterColor());
            indicatorSpace = indicatorConfig.getPaddingTop() == i ? indicatorConfig.getEndColor() : indicatorConfig.getStartColor();
            // Each bar starts at the running left edge and is getShadowOffset tall.
            // getShadowPadding supplies both corner radii below.
            rect.set(left, 0, left + indicatorSpace, indicatorConfig.getShadowOffset());
            // Advancing left before drawing is safe because rect already holds this bar's bounds.
            left = left + indicatorSpace + indicatorConfig.getCornerRadius();
            canvas.drawRoundRect(rect, indicatorConfig.getShadowPadding(), indicatorConfig.getShadowPadding(), paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int indicatorSize = indicatorConfig.getPaddingLeft();

        if (indicatorSize <= 1)
            return;

        // Example: 4 pages, normal width 10, selected width 24, gap 5 gives 3*10 + 24 + 3*5 = 69.
        int width = (indicatorSize - 1) * indicatorConfig.getStartColor() + indicatorConfig.getEndColor() + indicatorConfig.getCornerRadius() * (indicatorSize - 1);

        setMeasuredDimension(width, indicatorConfig.getShadowOffset());
    }
}
