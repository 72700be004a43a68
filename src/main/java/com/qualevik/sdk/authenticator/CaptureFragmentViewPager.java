/*
 * A ViewPager whose swiping can be switched off: while swipingEnabled is false, both touch
 * handlers return false without calling the superclass, so the pager neither intercepts nor
 * consumes touches.
 */
package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CaptureFragmentViewPager extends ViewPager {

    /**
     * Public and defaults to true; setSwipingEnabled writes this same field, and a change takes
     * effect from the next touch event.
     */
    public boolean swipingEnabled = true;

    public CaptureFragmentViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    public void setSwipingEnabled(boolean swipingEnabled) {
        this.swipingEnabled = swipingEnabled;
    }
}
