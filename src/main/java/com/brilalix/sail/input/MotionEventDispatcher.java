/*
 * Passes Android MotionEvents to a Callback. Pointer events are shifted into a local frame by an
 * offset, can optionally be turned into a cancel, and are then restored. A standalone cancel event
 * can also be built.
 */
package com.brilalix.sail.input;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.brilalix.sail.functions.Callback;
import com.brilalix.sail.geometry.PointerOffsets;

import strings.StringDecoder;

public abstract class MotionEventDispatcher {
    public static final void dispatchOriginal(androidx.compose.ui.input.pointer.c source, long offset, Callback action) {
        dispatchMotion(source, offset, action, false);
    }

    public static final void dispatchCanceling(androidx.compose.ui.input.pointer.c source, long offset, Callback action) {
        dispatchMotion(source, offset, action, true);
    }

    public static final void dispatchCancel(long time, Callback action) {
        MotionEvent cancelEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        cancelEvent.setSource(InputDevice.SOURCE_UNKNOWN);
        action.invoke(cancelEvent);
        // Recycled right after the call, so the callback must not keep this event.
        cancelEvent.recycle();
    }

    /**
     * Works on the event in place, so its action and location are saved before the callback and
     * put back after it. For example, an offset of (10,5) shows a point at (30,20) to the callback
     * as (20,15), then moves it back to (30,20).
     */
    public static final void dispatchMotion(androidx.compose.ui.input.pointer.c source, long offset, Callback callback, boolean cancel) {
        MotionEvent motionEvent = source.e();
        if (motionEvent != null) {
            int action = motionEvent.getAction();
            if (cancel) {
                motionEvent.setAction(MotionEvent.ACTION_CANCEL);
            }
            motionEvent.offsetLocation(-PointerOffsets.offsetX(offset), -PointerOffsets.offsetY(offset));
            callback.invoke(motionEvent);
            motionEvent.offsetLocation(PointerOffsets.offsetX(offset), PointerOffsets.offsetY(offset));
            motionEvent.setAction(action);
            return;
        }
        throw new IllegalArgumentException(StringDecoder.decode(10526));
    }
}
