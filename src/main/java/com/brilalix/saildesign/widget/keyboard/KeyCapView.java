/*
 * Draws the enlarged preview bubble for one keyboard key: a rounded label bubble 1.8 key widths
 * wide, joined by a curved neck to a key-sized base below it. The constructor copies position,
 * size and label from a KeyboardLayout key, and onMeasure sizes the view from those values. onDraw
 * picks one of three outlines by testing whether a bubble centred over the key would run past the
 * left edge or past viewWidth. Each outline fills white, strokes gray and then prints the label,
 * all with the one shared Paint.
 */
package com.brilalix.saildesign.widget.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.brilalix.sail.util3.DisplayUtils;

/**
 * [file] KeyCapView.java
 * [description] popup keys
 */
public class KeyCapView extends View {
    /**
     * Half-pixel inset matching the 0.5 added to every path coordinate; it is the text area's
     * origin and also slack in the overflow tests.
     */
    public final float originX = 0.5f;
    public final float originY = 0.5f;
    /**
     * Key's left edge in keyboard coordinates, read only by the overflow tests.
     */
    public final float keyX;
    public final float keyWidth;
    public final float keyHeight;
    public final int viewWidth;
    public final String label;
    public Paint paint;
    public final float cornerRadius;

    public KeyCapView(Context context, int viewWidth, KeyboardLayout.KeyboardRow.KeyboardKey key) {
        super(context);
        this.keyX = key.positionX;
        this.viewWidth = viewWidth;
        this.keyWidth = key.width;
        this.keyHeight = key.height;
        this.label = key.value;
        this.cornerRadius = DisplayUtils.dpToPxStatic(4);
        initPaint();
    }

    public final Rect measureText(Paint textPaint, String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * Returns the x at which drawText centres text inside the span from x to x + w: half the free
     * space (w minus glyph width), less the glyph bounds' offset from the origin (centerX minus
     * half the width). With w = 180 and a glyph 40 wide whose bounds start at 2, the result is x +
     * 70 - 2.
     */
    public final int textX(Paint textPaint, float x, float w, String text) {
        Rect bounds = measureText(textPaint, text);
        float textWidth = bounds.width();
        float left = (w - textWidth) / 2f;
        return (int) (x + left - (bounds.centerX() - textWidth / 2f));
    }

    /**
     * Baseline that roughly centres text vertically in the span from y to y + h: the middle plus
     * half of text size minus descent. With y = 0.5, h = 200, text size 60 and descent 15 this is
     * 0.5 + 100 + 22.5, truncated to 123.
     */
    public final int textY(Paint textPaint, float y, float h) {
        return (int) (y + (h / 2) + ((textPaint.getTextSize() - textPaint.descent()) / 2));
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * True when a bubble centred over the key, reaching 0.4 key widths past its left edge, would
     * start before x = 0. With keyX = 10 and keyWidth = 100: 10 - 0.5 - 40 = -30.5, so the
     * left-aligned outline is used.
     */
    public boolean isLeftOverflow() {
        return (keyX - originX - (keyWidth * 0.4f)) < 0;
    }

    /**
     * True when the bubble's right edge, 1.4 key widths right of keyX, passes viewWidth. With keyX
     * = 960, keyWidth = 100 and viewWidth = 1080: 960 + 0.5 + 140 = 1100.5 > 1080, which selects
     * the right-aligned outline.
     */
    public boolean isRightOverflow() {
        return (keyX + originX + (keyWidth * 1.4f)) > viewWidth;
    }

    /**
     * Centred outline: the base spans x = 0.4w to 1.4w, leaving 0.4w of bubble on each side. The
     * path runs clockwise from the bubble's lower-left over the top, down the right side, through
     * a neck into the base, around its bottom corners and up a mirrored neck, ending on the start
     * point.
     */
    public final void drawNormalShape(Canvas canvas) {
        float w = keyWidth;
        float h = keyHeight;
        float bubbleCorner = 0.3f * w;
        Path path = new Path();
        // bottom of the bubble, also the right edge of the key below it
        float innerEdge = 1.4f * w + 0.5f;
        path.moveTo(0.5f, innerEdge);
        path.lineTo(0.5f, bubbleCorner + 0.5f);
        float bubbleCornerSize = bubbleCorner * 2.0f;
        float bubbleCornerEnd = bubbleCornerSize + 0.5f;
        path.arcTo(new RectF(0.5f, 0.5f, bubbleCornerEnd, bubbleCornerEnd), 180, 90);
        float bubbleWidth = 1.8f * w;
        float bubbleRight = bubbleWidth + 0.5f;
        path.lineTo(bubbleRight - bubbleCorner, 0.5f);
        path.arcTo(new RectF(bubbleRight - bubbleCornerSize, 0.5f, bubbleRight, bubbleCornerEnd), 270, 90);
        path.lineTo(bubbleRight, innerEdge);
        // Right neck: curve inward to (1.65w, 1.8w), then a relative (-0.25w, +0.4w) lands on the
        // base's top-right corner at keyTop.
        path.quadTo(bubbleRight, 1.6f * w + 0.5f, 1.65f * w + 0.5f, bubbleRight);
        float negW = -w;
        float neckDx = 0.25f * negW;
        float neckDy = w * 0.4f;
        path.rQuadTo(neckDx, w * 0.2f, neckDx, neckDy);
        float keyTop = 2.2f * w + 0.5f;
        float keyBottom = h + keyTop;
        path.lineTo(innerEdge, keyBottom - cornerRadius);
        float cornerSize = cornerRadius * 2.0f;
        path.arcTo(new RectF(innerEdge - cornerSize, keyBottom - cornerSize, innerEdge, keyBottom), 0, 90);
        float keyLeft = neckDy + 0.5f;
        path.lineTo(cornerRadius + keyLeft, keyBottom);
        path.arcTo(new RectF(keyLeft, keyBottom - cornerSize, cornerSize + keyLeft, keyBottom), 90, 90);
        path.lineTo(keyLeft, keyTop);
        float textAreaHeight = w * 2.0f;
        path.quadTo(keyLeft, textAreaHeight + 0.5f, w * 0.15f + 0.5f, bubbleRight);
        float shoulderDx = 0.15f * negW;
        path.rQuadTo(shoulderDx, negW * 0.2f, shoulderDx, negW * 0.4f);
        // White fill first, then a 0.5 px gray stroke over the same path, so the fill does not
        // cover the outline.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f);
        canvas.drawPath(path, paint);

        // Style must return to FILL after the stroke pass, or the glyphs would be outlined. The
        // label is centred in the 1.8w by 2w area at the top of the view.
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DisplayUtils.spToPxStatic(30f));
        int textX = textX(paint, originX, bubbleWidth, label);
        int textY = textY(paint, originY, textAreaHeight);
        canvas.drawText(label, textX, textY, paint);
    }

    /**
     * Outline for keys near the left edge: the base spans x = 0 to w, flush with the bubble, so
     * one straight left edge runs from the base's lower-left up to the bubble. Only the right side
     * has a neck, 0.15 key heights lower than in the centred shape.
     */
    public final void drawLeftShape(Canvas canvas){
        float w = keyWidth;
        float h = keyHeight;
        float bubbleCorner = 0.3f * w;
        Path path = new Path();
        float keyTop = 2.2f * w + 0.5f;
        path.moveTo(0.5f, h + keyTop - cornerRadius);
        path.lineTo(0.5f, bubbleCorner + 0.5f);
        float bubbleCornerSize = bubbleCorner * 2.0f;
        float bubbleCornerEnd = bubbleCornerSize + 0.5f;
        path.arcTo(new RectF(0.5f, 0.5f, bubbleCornerEnd, bubbleCornerEnd), 180, 90);
        float bubbleWidth = 1.8f * w;
        float bubbleRight = bubbleWidth + 0.5f;
        path.lineTo(bubbleRight - bubbleCorner, 0.5f);
        path.arcTo(new RectF(bubbleRight - bubbleCornerSize, 0.5f, bubbleRight, bubbleCornerEnd), 270, 90);
        float bubbleBottom = 1.4f * w + 0.5f;
        path.lineTo(bubbleRight, bubbleBottom);
        path.quadTo(bubbleRight, 1.6f * w + 0.5f, bubbleBottom, h * 0.15f + bubbleRight);
        float neckDx = -w * 0.4f;
        float neckShift = h * 0.15f;
        path.rQuadTo(neckDx, 0.2f * w + neckShift, neckDx, 0.4f * w + neckShift);
        float keyRight = w + 0.5f;
        float keyBottom = keyTop + h;
        path.lineTo(keyRight, keyBottom - cornerRadius);
        float cornerSize = cornerRadius * 2.0f;
        path.arcTo(new RectF(keyRight - cornerSize, keyBottom - cornerSize, keyRight, keyBottom), 0, 90);
        path.lineTo(cornerRadius + 0.5f, keyBottom);
        path.arcTo(new RectF(0.5f, keyBottom - cornerSize, cornerSize + 0.5f, keyBottom), 90, 90);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f);
        canvas.drawPath(path, paint);

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DisplayUtils.spToPxStatic(30f));
        int textX = textX(paint, originX, bubbleWidth, label);
        int textY = textY(paint, originY, w * 2.0f);
        canvas.drawText(label, textX, textY, paint);
    }

    /**
     * Mirror of drawLeftShape for keys near the right edge: the base spans x = 0.8w to 1.8w, flush
     * with the bubble's right side, and only the left side has a neck, which returns to the start
     * point at (0.5, 1.4w + 0.5).
     */
    public final void drawRightShape(Canvas canvas) {
        float w = keyWidth;
        float h = keyHeight;
        float bubbleCorner = w * 0.3f;
        Path path = new Path();
        path.moveTo(0.5f, 1.4f * w + 0.5f);
        path.lineTo(0.5f, bubbleCorner + 0.5f);
        float bubbleCornerSize = bubbleCorner * 2.0f;
        float bubbleCornerEnd = bubbleCornerSize + 0.5f;
        path.arcTo(new RectF(0.5f, 0.5f, bubbleCornerEnd, bubbleCornerEnd), 180, 90);
        float bubbleWidth = 1.8f * w;
        float bubbleRight = bubbleWidth + 0.5f;
        path.lineTo(bubbleRight - bubbleCorner, 0.5f);
        path.arcTo(new RectF(bubbleRight - bubbleCornerSize, 0.5f, bubbleRight, bubbleCornerEnd), 270, 90);
        float keyTop = 2.2f * w + 0.5f;
        float keyBottom = keyTop + h;
        path.lineTo(bubbleRight, keyBottom - bubbleCorner);
        float cornerSize = cornerRadius * 2.0f;
        path.arcTo(new RectF(bubbleRight - cornerSize, keyBottom - cornerSize, bubbleRight, keyBottom), 0, 90);
        float keyLeft = 0.8f * w + 0.5f;
        path.lineTo(cornerRadius + keyLeft, keyBottom);
        path.arcTo(new RectF(keyLeft, keyBottom - cornerSize, cornerSize + keyLeft, keyBottom), 90, 90);
        float neckShift = h * 0.3f;
        path.lineTo(keyLeft, keyTop + neckShift);
        float textAreaHeight = 2.0f * w;
        float neckWidth = w * 0.4f;
        path.quadTo(keyLeft, textAreaHeight + 0.5f + neckShift, neckWidth + 0.5f, bubbleRight + h * 0.15f);
        float shoulderDx = -w * 0.4f;
        float shoulderShift = h * 0.15f;
        path.rQuadTo(shoulderDx, -(w * 0.2f + shoulderShift), shoulderDx, -(neckWidth + shoulderShift));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f);
        canvas.drawPath(path, paint);

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DisplayUtils.spToPxStatic(30f));
        int textX = textX(paint, originX, bubbleWidth, label);
        int textY = textY(paint, originY, textAreaHeight);
        canvas.drawText(label, textX, textY, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isLeftOverflow()) {
            drawLeftShape(canvas);
        } else if (isRightOverflow()) {
            drawRightShape(canvas);
        } else {
            drawNormalShape(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size super.onMeasure records is overwritten at once with one fixed by the key alone,
        // whatever the parent allows. With keyWidth 100 and keyHeight 120 the view is 181 by 341
        // px, the extra pixel covering the 0.5 inset on both sides.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wPlus2oW = (int) (1.8f * keyWidth + 1.0f);
        int hPlus3oW = (int) (2.2f * keyWidth + keyHeight + 1.0f);
        setMeasuredDimension(wPlus2oW, hPlus3oW);
    }

}
