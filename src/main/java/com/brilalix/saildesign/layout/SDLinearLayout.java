/*
 * A LinearLayout that hands drawing and measuring to a RoundCornerHelper created in each
 * constructor through initHelper. draw runs the helper's beginLayer, then the normal drawing, then
 * drawCorners. onMeasure clamps both specs through the helper and lets LinearLayout measure. It
 * measures again only if the helper's minimum-size checks return different specs. The setRadius
 * overloads forward a single radius or four per-corner radii to the helper.
 */
package com.brilalix.saildesign.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brilalix.sail.roundlayout.RoundCornerHelper;

public class SDLinearLayout extends LinearLayout {
    public RoundCornerHelper shapeHelper;

    public SDLinearLayout(Context context) {
        super(context);
        initHelper(context, null, 0);
    }

    public void setRadius(int radius) {
        shapeHelper.setRadius(radius);
    }

    public void setRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        shapeHelper.setRadii(topLeft, topRight, bottomLeft, bottomRight);
    }

    public SDLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs, 0);
    }

    public SDLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(context, attrs, defStyleAttr);
    }

    /**
     * Because it is final, the constructor call cannot reach a subclass override that would run
     * before that subclass's fields are initialized.
     */
    public final void initHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        shapeHelper = new RoundCornerHelper(context, attrs, defStyleAttr, this);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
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
        // The comparison is against the clamped specs from above, not against the caller's
        // original specs.
        if (widthMeasureSpec != newWidth || heightMeasureSpec != newHeight) {
            super.onMeasure(newWidth, newHeight);
        }
    }
}
