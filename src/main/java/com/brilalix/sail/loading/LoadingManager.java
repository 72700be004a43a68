package com.brilalix.sail.loading;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading indicator of a screen: a spinner over the screen's content that also takes the
 * touches, so nothing is pressed while a request runs. Callers also reach it as LoadingHelper
 * (show/hide/dismiss).
 */
public final class LoadingManager {
    public static final LoadingManager instance = new LoadingManager();
    private static final int LOADING_ID = View.generateViewId();

    private LoadingManager() {
    }

    /** Adds the (hidden) indicator to the screen once. */
    public View setupHelper(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View overlay = content.findViewById(LOADING_ID);
        if (overlay == null) {
            FrameLayout frame = new FrameLayout(activity);
            frame.setId(LOADING_ID);
            frame.setClickable(true);
            frame.setVisibility(View.GONE);
            frame.addView(new ProgressBar(activity),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            content.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            overlay = frame;
        }
        return overlay;
    }

    public void setLoadingVisible(Activity activity, boolean visible) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View overlay = setupHelper(activity);
        overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            overlay.bringToFront();
        }
    }


    /** Shows the indicator; a cancelable one goes away when tapped. */
    public void show(Context context, boolean cancelable) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        setLoadingVisible(activity, true);
        View overlay = setupHelper(activity);
        overlay.setOnClickListener(cancelable ? v -> v.setVisibility(View.GONE) : null);
        overlay.setClickable(true);
    }

    public void hide(Context context) {
        if (context instanceof Activity) {
            setLoadingVisible((Activity) context, false);
        }
    }

    public void dismiss(Context context) {
        hide(context);
    }
}
