/*
 * An abstract ViewGroup base that adds rounded-corner handling through a RoundCornerHelper built
 * in each constructor by initHelper. draw wraps the normal drawing in the helper's beginLayer and
 * drawCorners calls. onMeasure clamps both specs through the helper and measures. It measures
 * again if the helper's minimum-size checks change either spec. Subclasses still have to implement
 * onLayout and place their children.
 */
package com.brilalix.saildesign.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.brilalix.sail.roundlayout.RoundCornerHelper;

public abstract class SDViewGroup extends ViewGroup {
    public RoundCornerHelper shapeHelper;

    public SDViewGroup(Context context) {
        super(context);
        initHelper(context, null, 0);
    }

    public void setRadius(int radius) {
        shapeHelper.setRadius(radius);
    }

    public void setRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        shapeHelper.setRadii(topLeft, topRight, bottomLeft, bottomRight);
    }

    public SDViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs, 0);
    }

    public SDViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(context, attrs, defStyleAttr);
    }

    public SDViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHelper(context, attrs, defStyleAttr);
    }

    /**
     * Being final, it cannot dispatch to a subclass override while that subclass's fields are
     * still unset.
     */
    public final void initHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        shapeHelper = new RoundCornerHelper(context, attrs, defStyleAttr, this);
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

        // This resolves to View's default onMeasure, which sizes the group from the specs and the
        // suggested minimum without measuring any children; subclasses must measure their children
        // themselves.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 按测量结果重新计算，若有变化则再测量一次
        int newWidth = shapeHelper.ensureMinWidth(widthMeasureSpec, getMeasuredWidth());
        int newHeight = shapeHelper.ensureMinHeight(heightMeasureSpec, getMeasuredHeight());
        if (widthMeasureSpec != newWidth || heightMeasureSpec != newHeight) {
            super.onMeasure(newWidth, newHeight);
        }
    }
}
