/*
 * Detects the soft keyboard by watching the height of the activity's visible window and reports
 * changes, optionally shrinking the content view to fit above it. attach hooks a global-layout
 * listener on the first child of the content frame; on each layout pass the visible height is
 * measured, and when it differs from the last recorded one the covered height is compared with a
 * quarter of the screen. A listener gets one callback per shown or hidden transition, and when
 * fitting is enabled the content view's height is set. detach must come after attach.
 * buildKeyboardMessage turns a keyboard state into a JSON string.
 */
package com.brilalix.sail.feature.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.ScreenHelper;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardFitComponent {
    private OnKeyboardChangeListener changeListener;
    private View contentView;
    private boolean fitEnabled = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Visible height at the last fully handled change; it starts at 0, so the first pass with a
     * nonzero height is handled.
     */
    private int lastVisibleHeight;
    /**
     * Last state sent to the listener, which keeps repeated layout passes from sending the same
     * state twice.
     */
    private boolean keyboardShown;

    public void setFitEnabled(boolean enabled) {
        this.fitEnabled = enabled;
    }

    public interface OnKeyboardChangeListener {
        void keyboardChange(boolean shown, int height);
    }

    public void setChangeListener(OnKeyboardChangeListener onKeyboardChangeListener) {
        this.changeListener = onKeyboardChangeListener;
    }

    public void attach(final Activity activity) {
        // Expects the content frame to have a first child whose layout params are
        // FrameLayout.LayoutParams; otherwise the cast or call fails.
        View contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        this.contentView = contentView;
        // This same params object is captured by the listener and changed on each pass.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        this.layoutListener = () -> KeyboardFitComponent.this.onGlobalLayout(activity, layoutParams);

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    private void onGlobalLayout(Activity activity, FrameLayout.LayoutParams layoutParams) {
        Logger2.logDebug(StringDecoder.decode(6359), StringDecoder.decode(6360));
        adjustForKeyboard(activity, this.contentView, layoutParams);
    }

    /**
     * The state key is always written; height is added as a string only when shown, so shown with
     * 840 gives a height of "840".
     */
    public static String buildKeyboardMessage(boolean shown, int height) throws JSONException {
        JSONObject message = new JSONObject();
        String state = shown ? StringDecoder.decode(6347) : StringDecoder.decode(6348);
        message.put(StringDecoder.decode(6349), state);
        if (shown) {
            message.put(StringDecoder.decode(6350), String.valueOf(height));
        }
        return message.toString();
    }

    /**
     * contentView is null before attach, so detach must follow it.
     */
    public void detach() {
        this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        this.changeListener = null;
        this.layoutListener = null;
        this.contentView = null;
    }

    private void adjustForKeyboard(Activity activity, View view, FrameLayout.LayoutParams layoutParams) {
        int measureVisibleHeight = measureVisibleHeight(view);
        if (measureVisibleHeight != this.lastVisibleHeight) {
            int contentHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            String tag = StringDecoder.decode(6352);
            Logger2.logDebug(tag, StringDecoder.decode(6351) + ScreenHelper.getInstance().getNavigationBarHeight(activity));
            Logger2.logDebug(tag, StringDecoder.decode(6353) + ScreenHelper.getInstance().getBottomInset(activity));
            Logger2.logDebug(tag, StringDecoder.decode(6354) + ScreenHelper.getInstance().getRealScreenHeight());
            Logger2.logDebug(tag, StringDecoder.decode(6355) + layoutParams.height);
            Logger2.logDebug(tag, StringDecoder.decode(6356) + getScreenHeight() + StringDecoder.decode(6357) + measureVisibleHeight);
            // Example: screen 2400, visible 1500 and navigation bar 120 give 780 here; a status
            // bar of 80 leaves 700, which exceeds 2400 / 4 = 600, so contentHeight becomes 1700.
            int coveredWithStatusBar = (getScreenHeight() - measureVisibleHeight) - ScreenHelper.getInstance().getNavigationBarHeight(activity);
            Context applicationContext = activity.getApplicationContext();
            int coveredHeight = coveredWithStatusBar - ScreenHelper.getInstance().getStatusBarHeight(applicationContext);
            // Treat a covered area of more than a quarter of the screen as the soft keyboard
            if (coveredHeight > getScreenHeight() / 4) {
                contentHeight = getScreenHeight() - coveredHeight;
            } else {
                // A smaller gap, such as bars or insets alone, counts as no keyboard.
                coveredHeight = 0;
            }
            OnKeyboardChangeListener onKeyboardChangeListener = this.changeListener;
            if (onKeyboardChangeListener != null) {
                if (coveredHeight > 0) {
                    // Already reported as shown: this returns before fitting and before
                    // lastVisibleHeight is updated, so height changes while the keyboard stays up
                    // are neither reported nor applied, and the next pass with the same height
                    // runs again.
                    if (this.keyboardShown) {
                        return;
                    }
                    this.keyboardShown = true;
                    // The status bar height is added back, so the example above reports 780.
                    onKeyboardChangeListener.keyboardChange(true, coveredHeight + ScreenHelper.getInstance().getStatusBarHeight(applicationContext));
                } else if (this.keyboardShown) {
                    this.keyboardShown = false;
                    // coveredHeight is 0 on this branch.
                    onKeyboardChangeListener.keyboardChange(false, coveredHeight);
                } else {
                    // Not shown before and none now, so there is nothing to report and no resize.
                    return;
                }
            }
            // With no listener set, the early returns never happen, so every height change resizes
            // the view. When no keyboard is detected, contentHeight stays MATCH_PARENT, restoring full
            // height.
            if (this.fitEnabled) {
                Logger2.logDebug(tag, StringDecoder.decode(6358) + contentHeight);
                layoutParams.height = contentHeight;
                view.requestLayout();
            }
            // Recorded only when a pass reaches this point.
            this.lastVisibleHeight = measureVisibleHeight;
        }
    }

    private int measureVisibleHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // The visible frame shrinks when the keyboard covers part of the window.
        return rect.bottom - rect.top;
    }

    private static int getScreenHeight() {
        return ScreenHelper.getInstance().getRealScreenHeight();
    }
}
