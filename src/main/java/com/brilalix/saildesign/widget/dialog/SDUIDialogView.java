package com.brilalix.saildesign.widget.dialog;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The dialog's own view: a ConstraintLayout that stacks title, content and actions, with
 * optional rounded corners that clip its children.
 */
public class SDUIDialogView extends ConstraintLayout {

    private final float[] radii = new float[8];

    public SDUIDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radii in px; a null corner stays square. */
    public void setRadius(Integer topLeft, Integer topRight, Integer bottomRight, Integer bottomLeft) {
        Integer[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            float r = corners[i] == null ? 0f : corners[i];
            radii[i * 2] = r;
            radii[i * 2 + 1] = r;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Path path = new Path();
                path.addRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()), radii, Path.Direction.CW);
                outline.setPath(path);
            }
        });
        setClipToOutline(true);
    }
}
