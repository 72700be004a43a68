/*
 * Decides from the children currently attached to a LinearLayoutManager whether a scroll
 * correction is needed. isContiguous collects each child's start and end along the orientation,
 * margins included, and sorts them by start. It then checks that each end meets the next start and
 * that the first child starts at or before zero, with the last end reaching at least the first
 * child's size. anyChildAnimating walks each child's view tree for a running LayoutTransition
 * change. needsScrollFix combines the two: false for a contiguous layout of two or more children,
 * otherwise the animation result.
 */
package com.brilalix.sail.layout;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Arrays;
import java.util.Comparator;

import strings.StringDecoder;

public final class ChildLayoutChecker {
    /**
     * Child list and orientation are read fresh on every call, so results follow the current
     * layout.
     */
    public LinearLayoutManager layoutManager;

    public ChildLayoutChecker(LinearLayoutManager manager) {
        this.layoutManager = manager;
    }

    /**
     * Stops at the first child whose tree is changing layout; null children are skipped, and zero
     * children yield false.
     */
    public final boolean anyChildAnimating() {
        int itemCount = this.layoutManager.getChildCount();
        int i = 0;
        boolean anyAnimating = false;
        while (i < itemCount) {
            View child = this.layoutManager.getChildAt(i);
            if (child != null) {
                if (hasAnimatingLayout(child)) {
                    anyAnimating = true;
                    break;
                }
            }
            i++;
        }
        return anyAnimating;
    }

    public final boolean isContiguous() {
        int childCount = this.layoutManager.getChildCount();
        // No children means no gaps.
        if (childCount == 0) {
            return true;
        }
        // Orientation 0 is HORIZONTAL, which measures left and right; vertical uses top and
        // bottom.
        boolean isHorizontal = this.layoutManager.getOrientation() == 0;
        int i = 0;
        int[][] boundsArray = new int[childCount][2];
        while (i < childCount) {
            View child = this.layoutManager.getChildAt(i);
            // A null child below getChildCount is treated as a broken state and fails at once.
            if (child == null) {
                throw new IllegalStateException(StringDecoder.decode(20618));
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            ViewGroup.MarginLayoutParams params;
            if ((lp instanceof ViewGroup.MarginLayoutParams)) {
                params = (ViewGroup.MarginLayoutParams) lp;
            } else {
                // Params without margins are measured with the zero margins of DEFAULT_MARGINS.
                params = DEFAULT_MARGINS;
            }

            int[] bounds = boundsArray[i];
            int margin;
            int position;
            if (isHorizontal) {
                position = child.getLeft();
                margin = params.leftMargin;
            } else {
                position = child.getTop();
                margin = params.topMargin;
            }
            // Start is pulled back by the leading margin, e.g. left 20 with margin 4 gives 16.
            position -= margin;
            bounds[0] = position;

            bounds = boundsArray[i];
            if (isHorizontal) {
                position = child.getRight();
                margin = params.rightMargin;
            } else {
                position = child.getBottom();
                margin = params.bottomMargin;
            }
            // End grows by the trailing margin, so neighbours that include their margins meet
            // exactly.
            bounds[1] = position + margin;
            i++;
        }

        // Sorting by start is needed because child index order is not assumed to match position
        // order.
        Arrays.sort(boundsArray, new Comparator() {
            public int compareByStart(int[] lhs, int[] rhs) {
                return lhs[0] - rhs[0];
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByStart((int[]) lhs, (int[]) rhs);
            }
        });

        // Any gap or overlap, e.g. an end at 100 followed by a start at 104, fails the check.
        for (int idx = 1; idx < childCount; idx++) {
            if (boundsArray[idx - 1][1] != boundsArray[idx][0]) {
                return false;
            }
        }

        // startBound holds the first child's end and endSpan its start. Example: first child at
        // [-30, 70] and last end 250 gives -30 <= 0 and 250 >= 100, so true.
        int startBound = boundsArray[0][1];
        int endSpan = boundsArray[0][0];

        return endSpan <= 0 &&
                boundsArray[childCount - 1][1] >= startBound - endSpan;
    }

    public boolean needsScrollFix() {
        // A contiguous single child still goes on to the animation check.
        if (isContiguous() && this.layoutManager.getChildCount() > 1) {
            return false;
        } else {
            return anyChildAnimating();
        }
    }

    /**
     * Shared fallback for children without margin params; only its four margins are read.
     */
    public static final ViewGroup.MarginLayoutParams DEFAULT_MARGINS = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    static {
        DEFAULT_MARGINS.setMargins(0, 0, 0, 0);
    }

    /**
     * Depth-first search: a non-ViewGroup gives false, and the first ViewGroup whose transition is
     * changing layout ends the walk with true.
     */
    public static boolean hasAnimatingLayout(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            LayoutTransition lt = vg.getLayoutTransition();
            if (lt != null && lt.isChangingLayout()) {
                return true;
            }
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (hasAnimatingLayout(vg.getChildAt(i))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
