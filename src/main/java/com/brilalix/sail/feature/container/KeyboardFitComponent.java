package com.brilalix.sail.feature.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.ScreenHelper;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detects the soft keyboard from changes in the window's visible height and reports show and hide
 * transitions. When fit is enabled, it also resizes the content view.
 */
public class KeyboardFitComponent {
    private OnKeyboardChangeListener changeListener;
    private View contentView;
    private boolean fitEnabled = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int lastVisibleHeight;
    private boolean keyboardShown;

    public void setFitEnabled(boolean z) {
        this.fitEnabled = z;
    }

    public interface OnKeyboardChangeListener {
        void keyboardChange(boolean z, int i);
    }

    public void setChangeListener(OnKeyboardChangeListener onKeyboardChangeListener) {
        this.changeListener = onKeyboardChangeListener;
    }

    public void attach(final Activity activity) {
        // The activity's content FrameLayout must already have a child. attach must run before
        // detach, which dereferences contentView.
        View contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        this.contentView = contentView;
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        this.layoutListener = () -> KeyboardFitComponent.this.onGlobalLayout(activity, layoutParams);

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    private void onGlobalLayout(Activity activity, FrameLayout.LayoutParams layoutParams) {
        Logger2.logDebug(StringDecoder.decode(6359), StringDecoder.decode(6360));
        adjustForKeyboard(activity, this.contentView, layoutParams);
    }

    /**
     * The shown state carries the height as a string. The hidden state omits that field.
     */
    public static String buildKeyboardMessage(boolean z, int i) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        String b = z ? StringDecoder.decode(6347) : StringDecoder.decode(6348);
        jSONObject.put(StringDecoder.decode(6349), b);
        if (z) {
            jSONObject.put(StringDecoder.decode(6350), String.valueOf(i));
        }
        return jSONObject.toString();
    }

    public void detach() {
        this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        this.changeListener = null;
        this.layoutListener = null;
        this.contentView = null;
    }

    private void adjustForKeyboard(Activity activity, View view, FrameLayout.LayoutParams layoutParams) {
        int measureVisibleHeight = measureVisibleHeight(view);
        // Runs only when the visible height differs from the last recorded value.
        if (measureVisibleHeight != this.lastVisibleHeight) {
            int i = -1;
            String str = StringDecoder.decode(6352);
            String str2 = StringDecoder.decode(6351) + ScreenHelper.getInstance().getNavigationBarHeight(activity);
            Logger2.logDebug(str, str2);
            Logger2.logDebug(str, StringDecoder.decode(6353) + ScreenHelper.getInstance().getBottomInset(activity));
            Logger2.logDebug(str, StringDecoder.decode(6354) + ScreenHelper.getInstance().getRealScreenHeight());
            Logger2.logDebug(str, StringDecoder.decode(6355) + layoutParams.height);
            Logger2.logDebug(str, StringDecoder.decode(6356) + getScreenHeight() + StringDecoder.decode(6357) + measureVisibleHeight);
            // Covered height is the real screen height minus the visible height, the navigation
            // bar and the status bar. For example, 2400 - 1400 - 120 - 80 = 800, which exceeds
            // 2400/4 = 600, so the content height becomes 2400 - 800 = 1600.
            int screenHeight = (getScreenHeight() - measureVisibleHeight) - ScreenHelper.getInstance().getNavigationBarHeight(activity);
            Context applicationContext = activity.getApplicationContext();
            int screenHeight2 = screenHeight - ScreenHelper.getInstance().getStatusBarHeight(applicationContext);
            // Treat a covered area of more than a quarter of the screen as the soft keyboard
            if (screenHeight2 > getScreenHeight() / 4) {
                i = getScreenHeight() - screenHeight2;
            } else {
                screenHeight2 = 0;
            }
            OnKeyboardChangeListener onKeyboardChangeListener = this.changeListener;
            if (onKeyboardChangeListener != null) {
                if (screenHeight2 > 0) {
                    // Only transitions are reported. A repeated shown or hidden state returns
                    // early, without resizing or updating lastVisibleHeight. The shown height
                    // reported adds the status bar back.
                    if (this.keyboardShown) {
                        return;
                    }
                    this.keyboardShown = true;
                    onKeyboardChangeListener.keyboardChange(true, screenHeight2 + ScreenHelper.getInstance().getStatusBarHeight(applicationContext));
                } else if (this.keyboardShown) {
                    this.keyboardShown = false;
                    onKeyboardChangeListener.keyboardChange(false, screenHeight2);
                } else {
                    return;
                }
            }
            // With no listener set, the early returns never happen, so every height change resizes
            // the view. When no keyboard is detected, i stays -1 (MATCH_PARENT), restoring full
            // height.
            if (this.fitEnabled) {
                Logger2.logDebug(str, StringDecoder.decode(6358) + i);
                layoutParams.height = i;
                view.requestLayout();
            }
            this.lastVisibleHeight = measureVisibleHeight;
        }
    }

    private int measureVisibleHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    private static int getScreenHeight() {
        return ScreenHelper.getInstance().getRealScreenHeight();
    }
}
