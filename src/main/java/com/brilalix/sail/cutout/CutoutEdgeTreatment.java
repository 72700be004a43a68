/*
 * Draws one edge of a Material Components shape as a line from 0 to length with a circular notch
 * cut around a center point. The notch circle has radius (cutoutDiameter + 2 × cornerRadius) / 2.
 * The public fields and setters hold the geometry, and getEdgePath reads them on every call, so a
 * change shows the next time the path is built. The interpolation argument scales the notch. At 1
 * the circle center sits edgeDepth from the edge. As interpolation falls toward 0 the center moves
 * out to one radius away, where the notch vanishes. Small arcs of radius offset round the two
 * points where the notch meets the edge.
 */
package com.brilalix.sail.cutout;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

import decoder.StringDecoder;

/**
 * Cut 形状边缘类
 */
public class CutoutEdgeTreatment extends EdgeTreatment implements Cloneable {

    /**
     * offset: 交点处过渡圆弧的半径，绘制时按interpolation缩放
     */
    public float offset;

    /**
     * edgeDepth: interpolation为1时大圆圆心相对边的偏移，不能为负
     */
    public float edgeDepth;

    /**
    * 内部cutout半径, 当值为-1或约等于大圆直径的一半时，画完整的大圆弧
    * 否则由两段弧和一条线组成带圆角的切口
    */
    public float cutoutRadius = -1.0f;

    /**
     * 圆角半径，参与计算大圆半径
     */
    public float cornerRadius;

    /**
     * 大圆直径
     */
    public float cutoutDiameter;

    /**
     * draw时，大圆的水平偏移量
     */
    public float horizontalOffset;

    public CutoutEdgeTreatment(float cornerRadius, float offset, float edgeDepth) {
        this.cornerRadius = cornerRadius;
        this.offset = offset;
        setEdgeDepth(edgeDepth);
        this.horizontalOffset = 0;
    }

    /**
     * interpolation为切口的缩放比例
     */
    @Override
    public void getEdgePath(float length, float center, float interpolation, ShapePath shapePath) {
        // cutoutDiameter starts at 0, so no notch is drawn until setCutoutDiameter is called, and
        // the edge is a single line to (length, 0).
        if (cutoutDiameter == 0) { // 大圆直径为0时，不产生切口
            shapePath.lineTo(length, 0.0F);
            return;
        }

        float enclosedShapeRadius = cutoutDiameter + cornerRadius * 2;
        // Example: cutoutDiameter 40 and cornerRadius 4 give 48, so the radius is 24.
        float outerRadius = enclosedShapeRadius / 2;  // 大圆半径
        float verticalOffset = offset * interpolation;   // 交点处过渡圆弧的半径，为offset按interpolation缩放
        center += horizontalOffset;    // 水平方向偏移
        // Blends edgeDepth with the radius. With edgeDepth 0 and outerRadius 24, interpolation 1
        // gives 0, 0.5 gives 12 and 0 gives 24, which the check below turns into a plain line.
        float cutOffset = (edgeDepth * interpolation + (1 - interpolation) * outerRadius);
        if (cutOffset / outerRadius >= 1) {   // 圆心偏移不小于大圆半径时，不产生切口
            shapePath.lineTo(length, 0.0F);
            return;
        }

        float actualInnerRadius = cutoutRadius * interpolation;  // 内cutout圆的半径（按interpolation缩放）
        // True when cutoutRadius is the -1 default or within 0.1 of half the diameter. For
        // example, diameter 40 with cutoutRadius 20.04 differs by 0.08 and still counts as a full
        // arc.
        boolean roundedCorners = cutoutRadius == -1
                || Math.abs(cutoutRadius * 2 - cutoutDiameter) < 0.1f;   // 画完整的大圆弧

        float rightOutAngle = 0;
        // The rounded-corner notch is centered on the edge itself, and its meeting angle is
        // widened by 1.75 degrees.
        if (!roundedCorners) {
            rightOutAngle = 1.75f;
            cutOffset = 0;
        }

        // 根据直角三角形求出交点到中心的水平距离，以及对应的角度
        float cutoutCenter = (float) Math.sqrt(
                (outerRadius + verticalOffset) * (outerRadius + verticalOffset) -
                        (cutOffset + verticalOffset) * (cutOffset + verticalOffset));
        // cutoutCenter is the horizontal gap from the center to each meeting point. With
        // outerRadius 24, verticalOffset 8 and cutOffset 0 it is sqrt(32² − 8²) ≈ 30.98.
        float leftIntersectX = center - cutoutCenter;
        float rightIntersectX = center + cutoutCenter;
        // Holds an angle in degrees that serves as the sweep of each small arc. In the example
        // atan(30.98 / 8) ≈ 75.5, which leaves rightAngle ≈ 14.5.
        float rightIntersectY = (float) Math.toDegrees(
                Math.atan(cutoutCenter / (cutOffset + verticalOffset)));
        float rightAngle = 90 - rightIntersectY + rightOutAngle;

        // Runs straight to the left meeting point, so the small arc starting at 270 degrees, the
        // top of its circle, continues from there.
        shapePath.lineTo(leftIntersectX, 0);
        // 画左边的弧
        shapePath.addArc(leftIntersectX - verticalOffset, 0,
                leftIntersectX + verticalOffset, verticalOffset * 2,
                270, rightIntersectY);

        // The big arc starts at 180 − rightAngle and sweeps 2 × rightAngle − 180, which is about
        // 165.5 and −151 degrees in the example.
        if (roundedCorners) { // 画大圆的弧
            shapePath.addArc(center - outerRadius, -outerRadius - cutOffset,
                    center + outerRadius, outerRadius - cutOffset,
                    180 - rightAngle, 2 * rightAngle - 180);
        } else { // 由两段弧和一条线组成带圆角的切口
            float enclosingRectRadius = cornerRadius;
            shapePath.addArc(center - outerRadius,
                    -(actualInnerRadius + enclosingRectRadius),
                    enclosingRectRadius + 2 * actualInnerRadius + (center - outerRadius),
                    actualInnerRadius + enclosingRectRadius,
                    180 - rightAngle, (2 * rightAngle - 180) / 2);

            // Straight segment joining the two rounded-corner arcs at a depth of actualInnerRadius
            // + cornerRadius.
            shapePath.lineTo(center + outerRadius - (enclosingRectRadius / 2 + actualInnerRadius),
                    actualInnerRadius + enclosingRectRadius);

            shapePath.addArc(center + outerRadius - (2 * actualInnerRadius + enclosingRectRadius),
                    -(actualInnerRadius + enclosingRectRadius),
                    center + outerRadius,
                    actualInnerRadius + enclosingRectRadius,
                    90, rightAngle + -90);
        }
        // 右边的弧
        shapePath.addArc(rightIntersectX - verticalOffset, 0,
                rightIntersectX + verticalOffset, verticalOffset * 2,
                270 - rightIntersectY, rightIntersectY);
        // Every branch, including both early returns, ends the edge at (length, 0).
        shapePath.lineTo(length, 0);
    }

    public float getEdgeDepth() {
        return edgeDepth;
    }

    public float getCutoutRadius() {
        return cutoutRadius;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getOffset() {
        return offset;
    }

    public float getCutoutDiameter() {
        return cutoutDiameter;
    }

    public float getHorizontalOffset() {
        return horizontalOffset;
    }

    /**
     * Rejects negative depths with IllegalArgumentException. The constructor goes through this
     * method, so a negative constructor argument throws too.
     */
    public void setEdgeDepth(float edgeDepth) {
        if (edgeDepth < 0) {
            throw new IllegalArgumentException(StringDecoder.decode(15606));
        }
        this.edgeDepth = edgeDepth;
    }

    public void setCutoutRadius(float cutoutRadius) {
        this.cutoutRadius = cutoutRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setCutoutDiameter(float cutoutDiameter) {
        this.cutoutDiameter = cutoutDiameter;
    }

    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }
}
