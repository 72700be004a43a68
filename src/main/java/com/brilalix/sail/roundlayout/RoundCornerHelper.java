/*
 * Gives a host view rounded corners and optional minimum and maximum sizes, read from the SdLayout
 * styleable or set later through setRadius and setRadii. Corners are cut out rather than clipped:
 * beginLayer opens an offscreen layer, the host draws into it, and drawCorners erases each corner
 * region with a DST_OUT paint and then restores the layer. Both calls test the same condition, a
 * ViewGroup host with some positive radius, so the restore matches the saveLayer only if the radii
 * do not change between them. The clamp and ensureMin methods rewrite measure specs for the host's
 * measuring.
 */
package com.brilalix.sail.roundlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brilalix.saildesign.R;

import java.lang.ref.WeakReference;

public class RoundCornerHelper extends ContextHolder {

    /**
     * Size limits in pixels; zero means no limit, since the clamp methods skip non-positive maxima
     * and no measured size falls below a zero minimum.
     */
    public int maxHeight = 0;
    public int maxWidth = 0;
    public int minHeight = 0;
    public int minWidth = 0;
    /**
     * Corner radii in pixels; a corner is cut only when its radius is above zero.
     */
    public int radiusLeftBottom;
    public int radiusLeftTop;
    public int radiusRightBottom;
    public int radiusRightTop;
    public Paint clipPaint;
    public Paint borderPaint;

    /**
     * Held weakly so the helper does not keep the view alive; every use checks for null except the
     * top-left corner, which needs no view size.
     */
    public WeakReference<View> viewRef;

    public RoundCornerHelper(Context context, View view) {
        this(context, null, 0, view);
    }

    public RoundCornerHelper(Context context, AttributeSet attributeSet, int defStyleAttr, View view) {
        this(context, attributeSet, defStyleAttr, 0, view);
    }

    public RoundCornerHelper(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, View view) {
        super(context);
        int radius = 0;
        this.viewRef = new WeakReference<>(view);
        // ViewGroups skip their own drawing by default; clearing that flag makes the host run its
        // draw pass.
        view.setWillNotDraw(false);
        // With no attribute set and no default style there is nothing to read, so every radius and
        // limit stays zero.
        if (!(attributeSet == null && defStyleAttr == 0 && defStyleRes == 0)) {
            TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.SdLayout, defStyleAttr, defStyleRes);
            // sd_radius sets all four corners; a corner's own attribute, when it appears,
            // overrides it.
            radius = ta.getDimensionPixelSize(R.styleable.SdLayout_sd_radius, 0);
            this.radiusLeftTop = this.radiusRightTop = this.radiusLeftBottom = this.radiusRightBottom = radius;
            // Only attributes actually present are visited. Example: sd_radius of 16px with
            // sd_radius_left_top of 0 gives a square top-left corner and 16px for the other three.
            int len = ta.getIndexCount();
            for (int i = 0; i < len; i++) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.SdLayout_android_maxWidth) {
                    this.maxWidth = ta.getDimensionPixelSize(attr, this.maxWidth);
                } else if (attr == R.styleable.SdLayout_android_maxHeight) {
                    this.maxHeight = ta.getDimensionPixelSize(attr, this.maxHeight);
                } else if (attr == R.styleable.SdLayout_android_minWidth) {
                    this.minWidth = ta.getDimensionPixelSize(attr, this.minWidth);
                } else if (attr == R.styleable.SdLayout_android_minHeight) {
                    this.minHeight = ta.getDimensionPixelSize(attr, this.minHeight);
                } else if (attr == R.styleable.SdLayout_sd_radius_left_top) {
                    this.radiusLeftTop = ta.getDimensionPixelSize(attr, radius);
                } else if (attr == R.styleable.SdLayout_sd_radius_right_top) {
                    this.radiusRightTop = ta.getDimensionPixelSize(attr, radius);
                } else if (attr == R.styleable.SdLayout_sd_radius_left_bottom) {
                    this.radiusLeftBottom = ta.getDimensionPixelSize(attr, radius);
                } else if (attr == R.styleable.SdLayout_sd_radius_right_bottom) {
                    this.radiusRightBottom = ta.getDimensionPixelSize(attr, radius);
                }
            }
            // TypedArray instances are pooled and must be recycled once read.
            ta.recycle();
        }
        initPaints();
        invalidateView();
    }

    // Clears the corner areas and restores the layer opened in beginLayer
    public void drawCorners(Canvas canvas) {
        View view = this.viewRef.get();
        // Same condition as beginLayer, so restore runs only when a layer was saved.
        if ((view instanceof ViewGroup) && (this.radiusLeftTop > 0 || this.radiusRightTop > 0 || this.radiusLeftBottom > 0 || this.radiusRightBottom > 0)) {
            if (this.radiusLeftTop > 0) {
                drawLeftTopCorner(canvas);
            }
            if (this.radiusRightTop > 0) {
                drawRightTopCorner(canvas);
            }
            if (this.radiusLeftBottom > 0) {
                drawLeftBottomCorner(canvas);
            }
            if (this.radiusRightBottom > 0) {
                drawRightBottomCorner(canvas);
            }
            // Composites the layer onto the canvas, with the erased corners left transparent.
            canvas.restore();
        }
    }

    /**
     * With maxHeight 300, AT_MOST 500
     * becomes AT_MOST 300, other modes become EXACTLY 300, and 200 is returned unchanged.
     */
    public int clampHeight(int heightMeasureSpec) {
        if (this.maxHeight <= 0 || View.MeasureSpec.getSize(heightMeasureSpec) <= this.maxHeight) {
            return heightMeasureSpec;
        }
        return View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST ? View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.AT_MOST) : View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.EXACTLY);
    }

    /**
     * Same rule as clampHeight: with maxWidth 200, EXACTLY 500 and UNSPECIFIED 500 both become
     * EXACTLY 200, while any size up to 200 passes unchanged.
     */
    public int clampWidth(int widthMeasureSpec) {
        if (this.maxWidth <= 0 || View.MeasureSpec.getSize(widthMeasureSpec) <= this.maxWidth) {
            return widthMeasureSpec;
        }
        return View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST ? View.MeasureSpec.makeMeasureSpec(this.maxWidth, View.MeasureSpec.AT_MOST) : View.MeasureSpec.makeMeasureSpec(this.maxWidth, View.MeasureSpec.EXACTLY);
    }

    /**
     * An EXACTLY spec is never overridden. Otherwise a measured size below minHeight forces
     * EXACTLY minHeight: with minHeight 120 and AT_MOST 400, measured 80 gives EXACTLY 120, while
     * measured 150 returns the spec unchanged.
     */
    public int ensureMinHeight(int heightMeasureSpec, int measuredHeight) {
        return View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY ? heightMeasureSpec : measuredHeight < this.minHeight ? View.MeasureSpec.makeMeasureSpec(this.minHeight, View.MeasureSpec.EXACTLY) : heightMeasureSpec;
    }

    /**
     * Width counterpart of ensureMinHeight, using minWidth.
     */
    public int ensureMinWidth(int widthMeasureSpec, int measuredWidth) {
        return View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY ? widthMeasureSpec : measuredWidth < this.minWidth ? View.MeasureSpec.makeMeasureSpec(this.minWidth, View.MeasureSpec.EXACTLY) : widthMeasureSpec;
    }

    public final void initPaints() {
        // Opaque paint with DST_OUT: wherever it draws, the layer's existing pixels are removed in
        // proportion to its alpha, so its color never shows; anti-aliasing softens the arc edge.
        this.borderPaint = new Paint();
        this.borderPaint.setColor(-1);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.FILL);
        this.borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // A null xfermode means the layer is composited normally onto the canvas on restore.
        this.clipPaint = new Paint();
        this.clipPaint.setXfermode(null);
    }

    public final void invalidateView() {
        View view = this.viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Only invalidates; the size limits are untouched and no new layout is requested.
     */
    public void setRadius(int radius) {
        this.radiusRightBottom = radius;
        this.radiusLeftBottom = radius;
        this.radiusRightTop = radius;
        this.radiusLeftTop = radius;
        invalidateView();
    }

    public void setRadii(int radiusLeftTop, int radiusRightTop, int radiusLeftBottom, int radiusRightBottom) {
        this.radiusLeftTop = radiusLeftTop;
        this.radiusRightTop = radiusRightTop;
        this.radiusLeftBottom = radiusLeftBottom;
        this.radiusRightBottom = radiusRightBottom;
        invalidateView();
    }

    public final void drawLeftTopCorner(Canvas canvas) {
        // Region between the square corner and its arc: from (0, r) up to the origin, along the
        // top to (r, 0), then a counterclockwise quarter arc of the 2r box centered at (r, r) back
        // to (0, r). The arc starts at the current point, so no extra line is added. With r 10 the
        // arc box is (0, 0, 20, 20).
        Path topLeftPath = new Path();
        topLeftPath.moveTo(0.0f, (float) this.radiusLeftTop);
        topLeftPath.lineTo(0.0f, 0.0f);
        topLeftPath.lineTo((float) this.radiusLeftTop, 0.0f);
        topLeftPath.arcTo(new RectF(0.0f, 0.0f, (float) (this.radiusLeftTop * 2), (float) (this.radiusLeftTop * 2)), -90.0f, -90.0f);
        topLeftPath.close();
        canvas.drawPath(topLeftPath, this.borderPaint);
    }

    public final void drawRightTopCorner(Canvas canvas) {
        View view = this.viewRef.get();
        if (view != null) {
            int width = view.getWidth();
            // Mirror of the top-left shape: from (w - r, 0) to the corner, down to (w, r), then a
            // quarter arc from 0° back to -90°. With width 300 and r 20 the arc box is (260, 0,
            // 300, 40).
            Path topRightPath = new Path();
            topRightPath.moveTo((float) (width - this.radiusRightTop), 0.0f);
            topRightPath.lineTo((float) width, 0.0f);
            topRightPath.lineTo((float) width, (float) this.radiusRightTop);
            topRightPath.arcTo(new RectF((float) (width - (this.radiusRightTop * 2)), 0.0f, (float) width, (float) (this.radiusRightTop * 2)), 0.0f, -90.0f);
            topRightPath.close();
            canvas.drawPath(topRightPath, this.borderPaint);
        }
    }

    public final void drawLeftBottomCorner(Canvas canvas) {
        View view = this.viewRef.get();
        if (view != null) {
            int height = view.getHeight();
            // Starts at (0, h - r), goes to the corner and along to (r, h), then arcs from 90° to
            // 180° back to the start.
            Path bottomLeftPath = new Path();
            bottomLeftPath.moveTo(0.0f, (float) (height - this.radiusLeftBottom));
            bottomLeftPath.lineTo(0.0f, (float) height);
            bottomLeftPath.lineTo((float) this.radiusLeftBottom, (float) height);
            bottomLeftPath.arcTo(new RectF(0.0f, (float) (height - (this.radiusLeftBottom * 2)), (float) (this.radiusLeftBottom * 2), (float) height), 90.0f, 90.0f);
            bottomLeftPath.close();
            canvas.drawPath(bottomLeftPath, this.borderPaint);
        }
    }

    public final void drawRightBottomCorner(Canvas canvas) {
        View view = this.viewRef.get();
        if (view != null) {
            int height = view.getHeight();
            int width = view.getWidth();
            // Starts at (w - r, h), goes to the corner and up to (w, h - r), then arcs from 0° to
            // 90° back to the start.
            Path bottomRightPath = new Path();
            bottomRightPath.moveTo((float) (width - this.radiusRightBottom), (float) height);
            bottomRightPath.lineTo((float) width, (float) height);
            bottomRightPath.lineTo((float) width, (float) (height - this.radiusRightBottom));
            bottomRightPath.arcTo(new RectF((float) (width - (this.radiusRightBottom * 2)), (float) (height - (this.radiusRightBottom * 2)), (float) width, (float) height), 0.0f, 90.0f);
            bottomRightPath.close();
            canvas.drawPath(bottomRightPath, this.borderPaint);
        }
    }

    // Opens an offscreen layer so the corners can be cut out in drawCorners
    public void beginLayer(Canvas canvas) {
        View view = this.viewRef.get();
        // A plain View host or all-zero radii skip the layer, so no offscreen drawing happens when
        // there is nothing to cut.
        if ((view instanceof ViewGroup) && (this.radiusLeftTop > 0 || this.radiusRightTop > 0 || this.radiusLeftBottom > 0 || this.radiusRightBottom > 0)) {
            // The layer spans the whole canvas so every corner can be erased before restore
            // composites it.
            canvas.saveLayer(new RectF(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight()), this.clipPaint, Canvas.ALL_SAVE_FLAG);
        }
    }
}
