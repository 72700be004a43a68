/*
 * Keeps a focused EditText visible above the in-app keyboard popup. attach registers a
 * KeyboardCallback with the KeyboardManager. When the keyboard view has been measured,
 * computeOverlap works out how far the field's bottom falls below the keyboard top. scrollToField
 * then finds the nearest ScrollView or NestedScrollView ancestor, and applyPadding grows its first
 * child's bottom padding and scrolls by the overlap. On dismiss, the saved padding is restored
 * from a view tag.
 */
package com.brilalix.sail.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.brilalix.sail.statusbar.StatusBarUtils;
import com.brilalix.sail.util3.DisplayUtils;
import com.brilalix.saildesign.R;

public class KeyboardAdjuster implements Attachable {
    /**
     * Child of the scroll container whose padding was changed; it is null when there is nothing to
     * restore.
     */
    public View scrollChild;
    /**
     * View tag key under which the child's original bottom padding is saved.
     */
    public final int keyboardTagId = R.id.sd_keyboard;
    /**
     * Set at the start of an adjustment so that later keyboard-ready calls are ignored. It is
     * cleared on dismiss, or at once when no overlap is found.
     */
    public boolean adjusting = false;

    @Override
    public void attach(final Object host, KeyboardManager keyboardManager) {
        boolean supported = true;
        // Hosts other than Activity and Dialog get no callback at all.
        if (!(host instanceof Activity) && !(host instanceof Dialog)) {
            supported = false;
        }
        if (supported) {
            KeyboardManager.KeyboardCallback callback = new KeyboardManager.KeyboardCallback() {
                @Override
                public void onKeyboardReady(View view, EditText editText) {
                    if (!adjusting && view != null && editText != null) {
                        adjusting = true;
                        // The keyboard view's measured height is taken as the strip at the bottom
                        // of the screen or window that the keyboard covers.
                        int measuredHeight = view.getMeasuredHeight();
                        int overlap = computeOverlap(host, editText, view, measuredHeight);
                        if (overlap <= 0) {
                            adjusting = false;
                            return;
                        }
                        scrollToField(editText, overlap, host, measuredHeight);
                    }
                }

                @Override
                public void dismiss() {
                    adjusting = false;
                    if (scrollChild != null) {
                        int paddingLeft = scrollChild.getPaddingLeft();
                        int paddingTop = scrollChild.getPaddingTop();
                        int paddingRight = scrollChild.getPaddingRight();
                        Object tag = scrollChild.getTag(keyboardTagId);
                        // Puts back the saved bottom padding; if the tag is missing or not an
                        // Integer, the bottom padding becomes 0.
                        scrollChild.setPadding(paddingLeft, paddingTop, paddingRight, tag instanceof Integer ? ((Integer) tag).intValue() : 0);
                        scrollChild = null;
                    }
                }
            };
            if (host instanceof Activity) {
                keyboardManager.addActivityListener((Activity) host, callback);
            } else if (host instanceof Dialog) {
                keyboardManager.addDialogListener((Dialog) host, callback);
            }
        }
    }

    public final int computeOverlap(Object host, EditText editText, View view, int keyboardHeight) {
        if (host instanceof Activity) {
            Rect visibleRect = getVisibleRect(editText);
            // The keyboard top is screen height minus keyboard height. Example: a field ending at
            // 1800 on a 2000-pixel screen with a 600-pixel keyboard gives 1800 - 1400 = 400 pixels
            // to scroll. A field ending above 1400 gives 0.
            return Math.max(visibleRect.bottom - (DisplayUtils.getScreenHeight(editText.getContext()) - keyboardHeight), 0);
        } else if (!(host instanceof Dialog)) {
            return 0;
        } else {
            Window window = ((Dialog) host).getWindow();
            if (window == null) {
                return 0;
            }
            Rect rect = new Rect();
            window.getDecorView().getLocalVisibleRect(rect);
            int[] location = new int[2];
            editText.getLocationInWindow(location);
            // A Dialog is measured in window coordinates against the decor view's visible bottom,
            // instead of against the screen height.
            return Math.max((location[1] + editText.getHeight()) - (rect.bottom - keyboardHeight), 0);
        }
    }

    public final Rect getVisibleRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public final void scrollToField(EditText editText, int overlap, Object host, int keyboardHeight) {
        // Walks up the parents to the first scroll container. If there is none, nothing moves, and
        // adjusting stays true until dismiss.
        for (ViewParent parent = editText.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup instanceof NestedScrollView || viewGroup instanceof ScrollView) {
                applyPadding(viewGroup, editText, overlap, host);
                break;
            }
        }
    }

    public final void applyPadding(ViewGroup viewGroup, EditText editText, int overlap, Object host) {
        if (viewGroup.getChildCount() == 0) {
            return;
        }
        final View childAt = viewGroup.getChildAt(0);
        int paddingBottom = childAt.getPaddingBottom();
        childAt.setTag(this.keyboardTagId, Integer.valueOf(paddingBottom));
        this.scrollChild = childAt;
        // The status bar height is added on top of the overlap. The tag keeps the pre-change value
        // so dismiss can undo both additions.
        childAt.setPadding(childAt.getPaddingLeft(), childAt.getPaddingTop(), childAt.getPaddingRight(), paddingBottom + overlap + StatusBarUtils.getStatusBarHeight(host));
        childAt.requestLayout();
        // The scroll is posted so that it runs after the new padding has been laid out; before
        // that, the content may be too short to scroll by the full overlap.
        childAt.post(() -> viewGroup.scrollBy(0, overlap));
    }
}
