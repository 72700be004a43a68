/*
 * Tracks the color a ColorStateList gives for a view's current drawable state, holding the view
 * only weakly so it can still be collected. The constructor reads either a state list or a plain
 * color from a styled attribute. setColor and setTintList replace the list and recompute
 * currentColor through updateColor, whose boolean result tells the caller whether anything
 * changed.
 */
package com.brilalix.sail.tint;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.View;

import java.lang.ref.WeakReference;

public class ColorStateHolder {

    public final WeakReference<View> viewRef;

    public ColorStateList tintList;
    public int currentColor;

    public ColorStateHolder(final View view,
                            final TypedArray attr,
                            final int index,
                            final int defaultColor) {
        viewRef = new WeakReference<>(view);

        final ColorStateList colorStateList = attr.getColorStateList(index);

        if (colorStateList != null) {
            setTintList(colorStateList);
        } else {
            setColor(attr.getColor(index, defaultColor));
        }
    }

    public int getDefaultColor() {
        // An empty state array selects the list's entry for no particular state, and falls back to
        // the list's default color.
        return tintList.getColorForState(new int[0], tintList.getDefaultColor());
    }

    public int getColorForPressed(final boolean isPressed) {
        if (isPressed) {
            return tintList.getColorForState(new int[]{android.R.attr.state_pressed},
                    getDefaultColor());
        }
        return tintList.getColorForState(new int[]{-android.R.attr.state_pressed},
                getDefaultColor());
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setColor(final int color) {
        tintList = ColorStateList.valueOf(color);
        updateColor();
    }

    public void setTintList(final ColorStateList colorList) {
        tintList = colorList;
        updateColor();
    }

    public boolean updateColor() {
        final View view = viewRef.get();

        if (view == null) {
            // 如果 view 被回收,返回 false, 什么都不做
            return false;
        }

        if (tintList == null) {
            // 如果持有了view , 但是没有 tintList, 则返回true
            return true;
        }

        final int[] drawableState = view.getDrawableState();

        // A state that no entry matches resolves to 0; for example, a list with only a pressed
        // entry gives 0 while the view is not pressed.
        final int color = tintList.getColorForState(drawableState, 0);

        // Returns true only when the resolved color differs from the stored one, so a repeat call
        // with an unchanged state returns false.
        if (color != currentColor) {
            currentColor = color;
            return true;
        }

        return false;
    }

}
