/*
 * Draws a row of bitmaps, one per page: the selected bitmap at the index from getPaddingTop and
 * the normal bitmap everywhere else. Both bitmaps come from the DrawableIndicator styleable
 * attributes, which are read once in the constructor. If either bitmap is missing, onMeasure keeps
 * the default size and onDraw draws nothing.
 */
package com.brilalix.saildesign.widget.banner.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.brilalix.saildesign.R;

/**
 * Bitmap indicator shape
 */
public class SDDrawableIndicator extends SDBaseIndicator {


    /**
     * Null when the normal_drawable attribute is absent.
     */
    public Bitmap normalBitmap;
    public Bitmap selectedBitmap;

    public SDDrawableIndicator(Context context) {
        this(context, null);
    }

    public SDDrawableIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDDrawableIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableIndicator);
        if (typedArray != null) {
            // Each attribute must resolve to a BitmapDrawable; any other drawable type makes the
            // cast throw a ClassCastException during construction.
            BitmapDrawable normalDrawable = (BitmapDrawable) typedArray.getDrawable(R.styleable.DrawableIndicator_normal_drawable);
            BitmapDrawable selectedDrawable = (BitmapDrawable) typedArray.getDrawable(R.styleable.DrawableIndicator_selected_drawable);
            normalBitmap = normalDrawable != null ? normalDrawable.getBitmap() : null;
            selectedBitmap = selectedDrawable != null ? selectedDrawable.getBitmap() : null;
            // Recycled only after both bitmaps have been extracted; the TypedArray must not be
            // read after this call.
            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int indicatorSize = indicatorConfig.getPaddingLeft();

        if (indicatorSize <= 1)
            return;
        if (normalBitmap == null || selectedBitmap == null)
            return;

        float left = 0;
        Bitmap drawBitmap;

        for (int i = 0; i < indicatorSize; i++) {
            drawBitmap = indicatorConfig.getPaddingTop() == i ? selectedBitmap : normalBitmap;
            // Bitmaps are drawn at y 0, aligned to the top edge, so a shorter bitmap leaves empty
            // space below it within the measured height.
            canvas.drawBitmap(drawBitmap, left, 0, paint);
            // Every step advances by the width of the bitmap just drawn plus the gap.
            left = left + drawBitmap.getWidth() + indicatorConfig.getCornerRadius();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int indicatorSize = indicatorConfig.getPaddingLeft();

        if (indicatorSize <= 1)
            return;
        if (normalBitmap == null || selectedBitmap == null)
            return;

        // Example: 4 pages, selected bitmap 30 px wide, normal bitmap 12 px, gap 8 gives 30 + 3*12
        // + 3*8 = 90, the same distance onDraw covers.
        int width = selectedBitmap.getWidth() + (indicatorSize - 1) * normalBitmap.getWidth() + indicatorConfig.getCornerRadius() * (indicatorSize - 1);
        // The height fits the taller of the two bitmaps.
        int height = Math.max(normalBitmap.getHeight(), selectedBitmap.getHeight());

        setMeasuredDimension(width, height);
    }

}
