/*
 * A ConstraintLayout whose drawing, measuring and corner radii go through one RoundCornerHelper,
 * which every constructor builds via initHelper from the same context, attributes and default
 * style attribute. draw wraps the normal drawing between the helper's beginLayer and drawCorners
 * calls. onMeasure lets the helper adjust both measure specs before ConstraintLayout measures and
 * checks the result afterwards. The setRadius overloads only forward a single radius or four
 * per-corner radii to the helper.
 */
package com.brilalix.saildesign.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.sail.roundlayout.RoundCornerHelper;

public class SDConstraintLayout extends ConstraintLayout {
    /**
     * Set by every constructor; setRadius, draw and onMeasure all dereference it without a null
     * check.
     */
    public RoundCornerHelper shapeHelper;

    public SDConstraintLayout(Context context) {
        super(context);
        initHelper(context, null, 0);
    }

    public void setRadius(int radius) {
        shapeHelper.setRadius(radius);
    }

    public void setRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        shapeHelper.setRadii(topLeft, topRight, bottomLeft, bottomRight);
    }

    public SDConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs, 0);
    }

    public SDConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(context, attrs, defStyleAttr);
    }

    public SDConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initHelper(context, attrs, defStyleAttr);
    }

    private void initHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        shapeHelper = new RoundCornerHelper(context, attrs, defStyleAttr, this);
    }

    @Override
    public void draw(Canvas canvas) {
        // beginLayer has to run before super.draw and drawCorners after it, so the helper acts on
        // the canvas on both sides of the background, content and child drawing.
        shapeHelper.beginLayer(canvas);
        super.draw(canvas);
        shapeHelper.drawCorners(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = shapeHelper.clampWidth(widthMeasureSpec);
        heightMeasureSpec = shapeHelper.clampHeight(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 按测量结果重新计算，若有变化则再测量一次
        int newWidth = shapeHelper.ensureMinWidth(widthMeasureSpec, getMeasuredWidth());
        int newHeight = shapeHelper.ensureMinHeight(heightMeasureSpec, getMeasuredHeight());
        // The rerun happens only when a helper call changed a spec, so the common case stays at a
        // single pass; the second pass treats the helper's values as the new specs.
        if (widthMeasureSpec != newWidth || heightMeasureSpec != newHeight) {
            super.onMeasure(newWidth, newHeight);
        }
    }
}
