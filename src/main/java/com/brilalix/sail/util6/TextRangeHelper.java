/*
 * Exposes each HighlightRange as a clickable virtual accessibility node of a host view, identified
 * by the range's id. Range bounds must be set before the helper is queried, because hit-testing
 * and node population read them directly.
 */
package com.brilalix.sail.util6;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Iterator;
import java.util.List;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

public class TextRangeHelper extends ExploreByTouchHelper {

    public List ranges;

    public TextRangeHelper(View view, List ranges) {
        super(view);
        this.ranges = ranges;
    }

    /**
     * The first range in list order whose bounds contain the truncated point wins.
     * Integer.MIN_VALUE is ExploreByTouchHelper.INVALID_ID, which means no virtual view. Example:
     * (120.7, 40.2) becomes (120, 40) and matches bounds 100,20,300,60.
     */
    @Override
    public int getVirtualViewAt(float x, float y) {
        for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
            HighlightRange range =(HighlightRange) iterator.next();
            if (range.getBounds().contains((int) x, (int) y)) {
                return range.getId();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Every range is reported in list order, so the ids must be unique and none may equal
     * INVALID_ID or HOST_ID.
     */
    @Override
    public void getVisibleVirtualViews(List ids) {
        for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
            HighlightRange range =(HighlightRange) iterator.next();
            ids.add(range.getId());
        }
    }

    /**
     * The text becomes the content description. With duplicate ids, the values of the last
     * matching range end up on the node.
     */
    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat nodeInfoCompat) {
        for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
            HighlightRange range =(HighlightRange) iterator.next();
            if (virtualViewId == range.getId()) {
                nodeInfoCompat.setBoundsInParent(range.getBounds());
                nodeInfoCompat.setClickable(true);
                nodeInfoCompat.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                nodeInfoCompat.setContentDescription(range.getText());
            }
        }
    }

    /**
     * Returning false reports every action, including click, as unhandled.
     */
    @Override
    public boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        return false;
    }
}
