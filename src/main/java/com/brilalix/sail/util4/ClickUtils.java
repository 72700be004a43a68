/*
 * Wraps a view's click listener so that repeated clicks within an interval are dropped. Each click
 * goes to handleDebouncedClick, which keeps the hash and time of the last accepted click in the
 * shared ClickTracker. A click on a view whose hash differs from the stored one passes and
 * restarts the timer. A click on the same view passes only after more than interval milliseconds.
 */
package com.brilalix.sail.util4;

import android.view.View;

import com.brilalix.sail.jvm.Preconditions;

import kotlin.jvm.functions.Function1;

import strings.StringDecoder;

public abstract class ClickUtils {
    public static final void setDebouncedClickListener(final View clickView, final int interval, final Function1 onViewClick) {
        Preconditions.checkNotNullParameter(clickView, StringDecoder.decode(6205));
        Preconditions.checkNotNullParameter(onViewClick, StringDecoder.decode(6206));
        clickView.setOnClickListener(view -> handleDebouncedClick(clickView, onViewClick, interval, view));
    }

    // bit 1 of mask replaces the interval with the default of 1000 ms
    public static void setDebouncedClickListenerWithDefault(final View view, int interval, Function1 onClick, int mask, Object unused) {
        if ((mask & 1) != 0) {
            interval = 1000;
        }
        setDebouncedClickListener(view, interval, onClick);
    }

    public static final void handleDebouncedClick(final View clickView, Function1 onViewClick, int interval, final View view) {
        Preconditions.checkNotNullParameter(clickView, StringDecoder.decode(6207));
        Preconditions.checkNotNullParameter(onViewClick, StringDecoder.decode(6208));
        if (clickView.hashCode() != ClickTracker.INSTANCE.getLastViewHash()) {
            ClickTracker clickTracker = ClickTracker.INSTANCE;
            clickTracker.setLastViewHash(clickView.hashCode());
            clickTracker.setLastClickTime(System.currentTimeMillis());
            Preconditions.checkNotNull(view);
            onViewClick.invoke(view);
            return;
        }
        // Example: with interval 1000, a click 800 ms after the last accepted one is dropped and a
        // click at 1001 ms runs. Dropped clicks do not move the stored time.
        if (System.currentTimeMillis() - ClickTracker.INSTANCE.getLastClickTime() > interval) {
            ClickTracker.INSTANCE.setLastClickTime(System.currentTimeMillis());
            Preconditions.checkNotNull(view);
            onViewClick.invoke(view);
        }
    }
}
