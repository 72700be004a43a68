/*
 * Draws soft shadow pieces on a Canvas from one base color at three alpha levels. drawCorner
 * paints a radial-gradient arc for a rounded corner, and drawEdge paints a vertical
 * linear-gradient strip for a straight side. Both draw under a caller-supplied matrix inside save
 * and restore, and both change the caller's RectF. The static gradient arrays are shared by all
 * instances and refilled on every call before the shader is built.
 */
package com.brilalix.sail.shadow2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowDrawer {

    public static final float[] linearStops = {0f, 0.5f, 1f};
    public static final int[] linearColors = new int[3];
    /**
     * Entries 1 and 2 are overwritten on each drawCorner call from the corner radius.
     */
    public static final float[] radialStops = {0f, 0f, 0.5f, 1f};
    public static final int[] radialColors = new int[4];

    public int midColor;
    public int outerColor;
    public int innerColor;

    public final Path path = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint shadowPaint;
    public final Paint radialPaint;
    public final Paint linearPaint;

    public ShadowDrawer() {
        this(Color.BLACK);
    }

    public ShadowDrawer(int color) {
        shadowPaint = new Paint();
        // shadowPaint must exist before this call, because setBaseColor sets its color.
        setBaseColor(color);

        clearPaint.setColor(Color.TRANSPARENT);

        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);

        // Copies radialPaint, so the linear paint also dithers and fills.
        linearPaint = new Paint(radialPaint);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int cornerRadius, float fromAngle,
                    float sweepAngle) {
        // A negative sweep marks an inner corner, which keeps its bounds and uses the reversed
        // color order.
        boolean inside = sweepAngle < 0;

        if (inside) {
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = innerColor;
            radialColors[2] = outerColor;
            radialColors[3] = midColor;
        } else {
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, fromAngle, sweepAngle);
            path.close();
            // A negative inset grows the caller's bounds outward by cornerRadius on every side, so
            // the shadow ring lies outside the wedge path built above.
            bounds.inset(-cornerRadius, -cornerRadius);
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = midColor;
            radialColors[2] = outerColor;
            radialColors[3] = innerColor;
        }

        float radius = bounds.width() / 2f;
        // Stops before the division below; RadialGradient also rejects a radius that is not
        // positive.
        if (radius <= 0f) {
            return;
        }

        // For bounds grown from 20 to 40 wide with cornerRadius 10, radius is 20, startRatio 0.5,
        // and the stops become 0, 0.5, 0.75, 1.
        float startRatio = 1f - cornerRadius / radius;
        radialStops[1] = startRatio;
        radialStops[2] = startRatio + (1f - startRatio) / 2f;

        final RadialGradient gradient =
                new RadialGradient(
                        bounds.centerX(),
                        bounds.centerY(),
                        radius,
                        radialColors,
                        radialStops,
                        Shader.TileMode.CLAMP);
        radialPaint.setShader(gradient);

        canvas.save();
        canvas.concat(matrix);
        // The vertical scale of height over width is 1 for square bounds and applies to the clip
        // path, gradient and arc alike.
        canvas.scale(1f, bounds.height() / bounds.width());
        if (!inside) {
            // Clipping out the wedge keeps the shadow off the corner area itself.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, clearPaint);
        }

        canvas.drawArc(bounds, fromAngle, sweepAngle, true, radialPaint);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int cornerRadius) {
        // Growing the bottom and then shifting up by the same amount only moves the top edge: top
        // 0 and bottom 10 with radius 4 become top -4 and bottom 10.
        bounds.bottom += cornerRadius;
        bounds.offset(0, -cornerRadius);
        // The fully transparent color sits at the top and the 0x44-alpha color at the bottom, so
        // the strip darkens downward.
        linearColors[0] = innerColor;
        linearColors[1] = outerColor;
        linearColors[2] = midColor;
        final LinearGradient linearGradient =
                new LinearGradient(
                        bounds.left,
                        bounds.top,
                        bounds.left,
                        bounds.bottom,
                        linearColors,
                        linearStops,
                        Shader.TileMode.CLAMP);
        linearPaint.setShader(linearGradient);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, linearPaint);
        canvas.restore();
    }

    public Paint getShadowPaint() {
        return shadowPaint;
    }

    public void setBaseColor(int baseColor) {
        // Alphas of 0x44, 0x14 and 0x00 give the darkest, lighter and fully transparent shades,
        // and only the darkest goes to shadowPaint.
        midColor = ColorUtils.setAlphaComponent(baseColor, 0x44);
        outerColor = ColorUtils.setAlphaComponent(baseColor, 0x14);
        innerColor = ColorUtils.setAlphaComponent(baseColor, 0x00);

        shadowPaint.setColor(midColor);
    }
}
