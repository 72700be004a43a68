/*
 * View switcher that cycles through a list of Bundle entries, one child view at a time. makeView
 * builds each child through the view-make listener and records its unconstrained height. A posted
 * MarqueeStep advances the index and hands the chosen entry and target view to the view-change
 * listener. It then flips views with showNext and reposts itself while the list holds more than
 * one entry. Static accessors expose the private state to that runnable.
 */
package com.brilalix.sail.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

public class VerticalMarquee extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Incremented before each read, so the first step reads entry 1, wrapped by the list size.
     */
    private int currentIndex = 0;
    private boolean started = false;
    private boolean paused = false;
    /**
     * While true, the next step refills the visible view in place instead of switching views.
     */
    private boolean initialShown = false;
    /**
     * Milliseconds an entry stays visible; each step is rescheduled after this plus
     * transitionDuration, 3000 + 1200 = 4200 ms by default.
     */
    private long displayDuration = 3000;
    private long transitionDuration = 1200;
    /**
     * Height of the most recently made child, measured without constraints in makeView.
     */
    private int childHeight;
    /**
     * Untyped list; MarqueeStep casts each element to Bundle.
     */
    private List items = new ArrayList();

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view.
     */
    private Handler handler = new Handler();
    private OnViewChangeListener viewChangeListener;
    private OnViewMakeListener viewMakeListener;

    public VerticalMarquee(Context context) {
        super(context);
    }

    public VerticalMarquee(Context context, AttributeSet attr) {
        super(context, attr);
    }

    // Accessors used by the scheduled runnable MarqueeStep
    public static int getCurrentIndex(VerticalMarquee marquee) {
        return marquee.currentIndex;
    }

    public static boolean isInitialShown(VerticalMarquee marquee) {
        return marquee.initialShown;
    }

    public static long getDisplayDuration(VerticalMarquee marquee) {
        return marquee.displayDuration;
    }

    public static long getTransitionDuration(VerticalMarquee marquee) {
        return marquee.transitionDuration;
    }

    public static List getItems(VerticalMarquee marquee) {
        return marquee.items;
    }

    public static Handler getHandler(VerticalMarquee marquee) {
        return marquee.handler;
    }

    public static OnViewChangeListener getViewChangeListener(VerticalMarquee marquee) {
        return marquee.viewChangeListener;
    }

    public static void setCurrentIndex(VerticalMarquee marquee, int currentIndex) {
        marquee.currentIndex = currentIndex;
    }

    public static void setInitialShown(VerticalMarquee marquee, boolean initialShown) {
        marquee.initialShown = initialShown;
    }

    private int measureHeight(View view) {
        // UNSPECIFIED mode lets the view report its natural height without a parent limit.
        view.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Override
    public View makeView() {
        View entryView;
        // Each call overwrites childHeight; with no listener, null is returned and childHeight
        // keeps its old value.
        if (viewMakeListener != null) {
            entryView = viewMakeListener.makeInitView();
            childHeight = measureHeight(entryView);
            return entryView;
        }
        return null;
    }

    public interface OnViewChangeListener {
        /** Called when vertical marquee view change */
        public void onViewChange(View v, Bundle b, boolean isNext);
    }

    public interface OnViewMakeListener {
        /** Called when vertical marquee view make */
        public View makeInitView();
    }

    /**
     * Performs one marquee step per run and reschedules itself on the marquee's handler.
     */
    static class MarqueeStep implements Runnable {
        final VerticalMarquee marquee;

        public MarqueeStep(VerticalMarquee verticalmarquee) {
            super();
            marquee = verticalmarquee;
        }

        @Override
        public void run() {
            int index = VerticalMarquee.getCurrentIndex(marquee) + 1;
            VerticalMarquee.setCurrentIndex(marquee, index);
            List items = VerticalMarquee.getItems(marquee);
            // The modulo wraps the ever-growing index; for example, index 5 with 3 items reads
            // entry 2. An empty list makes this throw ArithmeticException, so steps need at least
            // one entry.
            Bundle bundle = (Bundle)items.get(index % items.size());
            // The first step after the flag is set fills the visible view with isNext false and
            // clears the flag, with no switch.
            if(VerticalMarquee.isInitialShown(marquee)) {
                VerticalMarquee.setInitialShown(marquee, false);
                VerticalMarquee.getViewChangeListener(marquee).onViewChange(marquee.getCurrentView(), bundle, false);
            } else  {
                // The listener fills the off-screen view before showNext brings it in.
                VerticalMarquee.getViewChangeListener(marquee).onViewChange(marquee.getNextView(), bundle, true);
                marquee.showNext();
            }
            // With a single entry, nothing is reposted after this step; otherwise the next step
            // runs after display plus transition time.
            if(VerticalMarquee.getItems(marquee).size() > 1)
                VerticalMarquee.getHandler(marquee).postDelayed(this, VerticalMarquee.getDisplayDuration(marquee) + VerticalMarquee.getTransitionDuration(marquee));
        }
    }
}
