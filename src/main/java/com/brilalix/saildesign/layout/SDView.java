/*
 * A plain View with rounded-corner drawing: every constructor chains to the four-argument one,
 * which creates the final RoundCornerHelper right after super. draw wraps the normal drawing
 * between beginLayer and drawCorners. Unlike the layout classes here, this class leaves measuring
 * to View, and its setRadius overloads simply forward to the helper.
 */
package com.brilalix.saildesign.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.brilalix.sail.roundlayout.RoundCornerHelper;

public class SDView extends View {

    public final RoundCornerHelper shapeHelper;

    public SDView(Context context) {
        this(context, null);
    }

    public void setRadius(int radius) {
        shapeHelper.setRadius(radius);
    }

    public void setRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        shapeHelper.setRadii(topLeft, topRight, bottomLeft, bottomRight);
    }

    public SDView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SDView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        shapeHelper = new RoundCornerHelper(context, attrs, defStyleAttr, this);
    }

    @Override
    public void draw(Canvas canvas) {
        shapeHelper.beginLayer(canvas);
        super.draw(canvas);
        shapeHelper.drawCorners(canvas);
    }

}
