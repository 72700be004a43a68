/*
 * RelativeLayout that claims every touch event for itself, so child views never receive touches
 * and the whole area acts as one target.
 */
package com.brilalix.biz.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.brilalix.sail.jvm.ConstructorMarker;

public final class RelativeClickView extends RelativeLayout {

    public RelativeClickView(Context context) {
        // Mask 6 defaults both the attribute set and the style, as in the five-argument
        // constructor.
        this(context, null, 0, 6, null);
    }

    public RelativeClickView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    // Bits of defaultMask tell which of the following arguments take their default value.
    public RelativeClickView(Context context, AttributeSet attributeSet, int style, int defaultMask, ConstructorMarker marker) {
        this(context, (defaultMask & 2) != 0 ? null : attributeSet, (defaultMask & 4) != 0 ? 0 : style);
    }

    public RelativeClickView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning true on every event, including the first down, sends the gesture to this
        // layout's own onTouchEvent.
        return true;
    }
}
