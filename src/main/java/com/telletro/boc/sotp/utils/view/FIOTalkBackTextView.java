package com.telletro.boc.sotp.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.customview.widget.ExploreByTouchHelper;

/**
 * Text view whose linked text ranges are offered to the screen reader as separate items through
 * its touch helper.
 */
public class FIOTalkBackTextView extends AppCompatTextView {
    public ExploreByTouchHelper touchHelper;

    public FIOTalkBackTextView(Context context) {
        super(context);
    }

    public FIOTalkBackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchHelper(ExploreByTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }
}
