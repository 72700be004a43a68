/*
 * Wraps BottomSheetBehavior with two public switches: draggable blocks all drag handling, while
 * interceptingTouches blocks only the rest of the current gesture. Both touch methods turn
 * interceptingTouches back on at each ACTION_DOWN, so a gesture-level block ends when the next
 * touch begins.
 */
package com.brilalix.saildesign.widget.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet behaviour that can be locked. While draggable is false, onInterceptTouchEvent, onTouchEvent and
 * onStartNestedScroll return false without reaching BottomSheetBehavior.
 */
public class SDBottomSheetBehavior<V extends ViewGroup> extends BottomSheetBehavior<V> {

    public boolean draggable = true;
    /**
     * Nothing here sets it false. Once a caller clears it, it stays false only until the next
     * ACTION_DOWN.
     */
    public boolean interceptingTouches = true;

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!draggable) {
            return false;
        }
        // Resetting before the check means that clearing interceptingTouches mid-gesture affects
        // only the remaining events of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            interceptingTouches = true;
        }
        if (!interceptingTouches) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // While locked, this also stops nested scrolling from a scrollable child inside the sheet
        // from moving the sheet.
        if (!draggable) {
            return false;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!draggable){
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Same reset as in onInterceptTouchEvent: each new gesture starts with interception on.
            interceptingTouches = true;
        }
        if (!interceptingTouches) {
            return false;
        }
        return super.onTouchEvent(parent, child, event);
    }
}
