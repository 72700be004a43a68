/*
 * Static accessibility helpers for text views. updateVirtualBounds fills in the on-screen Rect of
 * each HighlightRange from a TextView's Layout, and TextRangeHelper later uses those rects for
 * hit-testing and node bounds. isScreenReaderEnabled scans an enabled-services setting, and
 * sendAccessibilityEventDelayed posts a delayed hover event.
 */
package com.brilalix.sail.util6;

import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import strings.StringDecoder;

public abstract class AccessibilityUtils {

    /**
     * Must run after layout, because the bounds come from the Layout, and before a TextRangeHelper
     * reads the ranges. Any exception ends the loop silently, so later ranges keep their previous
     * bounds.
     */
    public static void updateVirtualBounds(Layout layout, TextView textView, List highlights) {
        try{
            for (Iterator iterator = highlights.iterator(); iterator.hasNext(); ) {
                HighlightRange range = (HighlightRange) iterator.next();

                // 计算实际的高亮文本的垂直坐标
                final Rect startRect = new Rect();
                layout.getLineBounds(layout.getLineForOffset(range.getStart()), startRect);
                Rect endRect = new Rect();
                layout.getLineBounds(layout.getLineForOffset(range.getEnd()), endRect);

                int scrollX = textView.getScrollX();
                int scrollY = textView.getScrollY();
                Rect rect = new Rect();
                float startX = layout.getPrimaryHorizontal(range.getStart());
                float endX = layout.getSecondaryHorizontal(range.getStart());
                float endX0 = layout.getSecondaryHorizontal(range.getEnd());
                // The left edge is the x of the start offset plus the scroll and the left padding.
                // Example: scrollX 0, x 40 and padding 16 give 56.
                rect.left = (int) (scrollX + startX);
                rect.left += textView.getPaddingLeft() > 0 ? textView.getPaddingLeft() : 0;
                // The vertical extent is the line that holds the start offset, even when the range
                // ends on a later line.
                rect.top = startRect.top + scrollY;
                rect.top += textView.getPaddingLeft() > 0 ? textView.getPaddingTop() : 0;
                rect.right = scrollX;
                // When the end offset's x is not to the right of the start's, as when the range
                // wraps onto a new line, the rect reaches the full view width. Otherwise it stops
                // at the end offset's x.
                if (endX > endX0 || endX == endX0) {
                    rect.right += textView.getWidth();
                } else {
                    rect.right += (int) endX0;
                }
                rect.right += Math.max(textView.getPaddingRight(), 0);
                rect.bottom = scrollY + startRect.bottom + Math.max(textView.getPaddingBottom(), 0);
                range.setBounds(rect);
            }
        } catch (Exception ex){
            // do nothing
        }
    }

    /**
     * Returns true when any colon-separated entry of the decoded secure setting contains any of
     * the decoded fragments. A missing setting gives false, and the result is never null.
     */
    public static Boolean isScreenReaderEnabled(Context context) {
        String name = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(11493));
        if(name != null){
            TextUtils.SimpleStringSplitter simple = new TextUtils.SimpleStringSplitter(':');
            simple.setString(name);

            while (simple.hasNext()) {
                String service = simple.next();
                if (service.contains(StringDecoder.decode(11494))
                        || service.contains(StringDecoder.decode(11495))
                        || service.contains(StringDecoder.decode(11496))
                        || service.contains(StringDecoder.decode(11497))
                        || service.contains(StringDecoder.decode(11498))
                        || service.contains(StringDecoder.decode(11499))
                        || service.contains(StringDecoder.decode(11500))
                        || service.contains(StringDecoder.decode(11501))
                        || service.contains(StringDecoder.decode(11502))
                ){ return true; }
            }
        }

        return false;
    }

    public static void sendAccessibilityEventDelayed(View view){
        Runnable runnable = new Runnable() {
            public void run() {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        };
        // The hover-enter event is sent 100 ms later through the view's message queue.
        int postDelay = 100;
        view.postDelayed(runnable, postDelay);
    }

}
