/*
 * Gives a text view a GradientDrawable background built from styled XML attributes: a solid fill,
 * an optional stroke, and either one corner radius for all corners or separate radii per corner.
 * The two- and three-argument constructors call applyShapeAttributes once, which creates the
 * drawable, configures it from the attributes and installs it as the background. setSoldColor
 * later changes the fill on that same drawable, creating and installing one first when the view
 * came from the one-argument constructor. The public shapeDrawable field is the state both paths
 * share.
 */
package com.brilalix.biz.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.brilalix.ecs.baselibrary.R;

/**
 * @Description: 设置背景样式
 */
public final class ShapeTextView extends AppCompatTextView {
    /**
     * Assigned in applyShapeAttributes, or on the first setSoldColor call for a view built with
     * the one-argument constructor.
     */
    public GradientDrawable shapeDrawable;

    /**
     * Holds no members; its private constructor means this field is the only instance.
     */
    public static final Companion Companion = new Companion();

    public ShapeTextView(Context context) {
        // No drawable is built here, so the background stays as the superclass set it until
        // setSoldColor receives a non-zero color.
        super(context);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyShapeAttributes(context, attrs);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.applyShapeAttributes(context, attrs);
    }

    /**
     * Reads the ShapeTextView styleable; any attribute that is absent or resolves to zero leaves
     * the matching drawable property at its default.
     */
    private final void applyShapeAttributes(Context context, AttributeSet attrs) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        this.shapeDrawable = new GradientDrawable();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        int solidColor = typedArray.getColor(R.styleable.ShapeTextView_shape_solidColor, 0);
        // A color of 0 counts as unset, so a fully transparent fill cannot be requested this way
        // and no color is applied.
        if (solidColor != 0) {
            GradientDrawable drawable = this.shapeDrawable;
            drawable.setColor(solidColor);
        }

        int borderColor = typedArray.getColor(R.styleable.ShapeTextView_shape_strokeColor, 0);
        // The 0 dp default converts to 0 px; getDimension already returns pixels scaled for the
        // display.
        float borderWidth = typedArray.getDimension(R.styleable.ShapeTextView_shape_strokeWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
        // A stroke needs both a non-zero color and a non-zero width; the width is truncated to
        // int, so 2.7 px becomes 2 and 0.6 px becomes a 0 px stroke.
        if (borderColor != 0 && borderWidth != 0.0F) {
            GradientDrawable drawable = this.shapeDrawable;
            drawable.setStroke((int) borderWidth, borderColor);
        }

        // A non-zero shape_radius takes precedence over every per-corner attribute; for example,
        // radius 8 px with topLeftRadius 4 px gives 8 px on all four corners.
        float cornerRadius = typedArray.getDimension(R.styleable.ShapeTextView_shape_radius, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
        if (cornerRadius == 0.0F) {
            float topLeftX = typedArray.getDimension(R.styleable.ShapeTextView_shape_topLeftRadius, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
            float topLeftY;
            // Each corner's single-value attribute sets both axes; only when it is zero are the X
            // and Y attributes read, so topLeftRadius 0, X 10 and Y 4 gives a 10 by 4 elliptical
            // corner.
            if (topLeftX == 0.0F) {
                topLeftX = typedArray.getDimension(R.styleable.ShapeTextView_shape_topLeftRadiusX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
                topLeftY = typedArray.getDimension(R.styleable.ShapeTextView_shape_topLeftRadiusY, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
            } else {
                topLeftY = topLeftX;
            }

            float topRightX = typedArray.getDimension(R.styleable.ShapeTextView_shape_topRightRadius, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
            float topRightY;
            if (topRightX == 0.0F) {
                topRightX = typedArray.getDimension(R.styleable.ShapeTextView_shape_topRightRadiusX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
                topRightY = typedArray.getDimension(R.styleable.ShapeTextView_shape_topRightRadiusY, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
            } else {
                topRightY = topRightX;
            }

            float bottomRightX = typedArray.getDimension(R.styleable.ShapeTextView_shape_bottomRightRadius, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
            float bottomRightY;
            if (bottomRightX == 0.0F) {
                bottomRightX = typedArray.getDimension(R.styleable.ShapeTextView_shape_bottomRightRadiusX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
                bottomRightY = typedArray.getDimension(R.styleable.ShapeTextView_shape_bottomRightRadiusY, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
            } else {
                bottomRightY = bottomRightX;
            }

            float bottomLeftX = typedArray.getDimension(R.styleable.ShapeTextView_shape_bottomLeftRadius, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
            float bottomLeftY;
            if (bottomLeftX == 0.0F) {
                bottomLeftX = typedArray.getDimension(R.styleable.ShapeTextView_shape_bottomLeftRadiusX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
                bottomLeftY = typedArray.getDimension(R.styleable.ShapeTextView_shape_bottomLeftRadiusY, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, displayMetrics));
            } else {
                bottomLeftY = bottomLeftX;
            }

            float[] radii;
            // setCornerRadii takes four x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, which this array follows.
            radii = new float[]{topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY};
            GradientDrawable drawable = this.shapeDrawable;
            drawable.setCornerRadii(radii);
        } else {
            GradientDrawable drawable = this.shapeDrawable;
            drawable.setCornerRadius(cornerRadius);
        }

        this.setBackground(this.shapeDrawable);
        // Recycling comes after every read, because the TypedArray must not be used once it is
        // recycled.
        typedArray.recycle();
    }

    public final void setSoldColor(int solidColor) {
        // A color of 0 is ignored, so this method cannot clear an existing fill.
        if (solidColor != 0) {
            // The field is null only for a view built with the one-argument constructor; the new
            // drawable gets a fill but no stroke or radius.
            if (this.shapeDrawable == null) {
                this.shapeDrawable = new GradientDrawable();
                this.setBackground(this.shapeDrawable);
            }
            // Once a drawable exists it is already the background, so it is changed in place and
            // setBackground is not called again.
            GradientDrawable drawable = this.shapeDrawable;
            drawable.setColor(solidColor);
        }

    }

    public static final class Companion {
        private Companion() {
        }
    }
}
