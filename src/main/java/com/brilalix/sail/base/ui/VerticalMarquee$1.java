package com.brilalix.sail.base.ui;

import android.os.Bundle;

import java.util.List;

/**
 * One marquee step; it posts itself again only while more than one item exists.
 */
class VerticalMarquee$1  implements Runnable {
    final VerticalMarquee this$0;

    public VerticalMarquee$1(VerticalMarquee verticalmarquee) {
        super();
        this$0 = verticalmarquee;
    }

    @Override
    public void run() {
        // The index keeps growing and wraps only at lookup: with 3 items the steps read 1, 2, 0,
        // 1.
        int index = VerticalMarquee.getCurrentIndex(this$0) + 1;
        VerticalMarquee.setCurrentIndex(this$0, index);
        List items = VerticalMarquee.getItems(this$0);
        // items must be non-empty; size 0 makes the modulo divide by zero.
        Bundle bundle = (Bundle)items.get(index % items.size());
        // The first step after initialShown fills the current view without switching and clears
        // the flag.
        if(VerticalMarquee.isInitialShown(this$0)) {
            VerticalMarquee.setInitialShown(this$0, false);
            VerticalMarquee.getViewChangeListener(this$0).onViewChange(this$0.getCurrentView(), bundle, false);
        } else  {
            VerticalMarquee.getViewChangeListener(this$0).onViewChange(this$0.getNextView(), bundle, true);
            this$0.showNext();
        }
        if(VerticalMarquee.getItems(this$0).size() > 1)
            VerticalMarquee.getHandler(this$0).postDelayed(this, VerticalMarquee.getDisplayDuration(this$0) + VerticalMarquee.getTransitionDuration(this$0));
    }
}
