/*
 * Keeps an AppCompat dialog's cancel settings in its own fields so that subclasses and builders
 * can read them. The touch-outside flag is read lazily from the theme's windowCloseOnTouchOutside
 * until a setter supplies an explicit value. dismiss is skipped when the owning activity is
 * destroyed or finishing.
 */
package com.brilalix.sail.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

public abstract class BaseDialog extends AppCompatDialog {

    public boolean cancelable;
    /**
     * Once true, shouldCloseOnTouchOutside returns the cached flag without reading the theme; it
     * is set by either the theme read or an explicit setter.
     */
    public boolean themeAttrRead;
    public boolean canceledOnTouchOutside;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        cancelable = true;
        canceledOnTouchOutside = true;
        // Requested in the constructor before any content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * Hook called by setCancelable only when the value actually changes.
     */
    public void onCancelableChanged(boolean cancelable) {
    }

    public boolean shouldCloseOnTouchOutside() {
        if (!themeAttrRead) {
            TypedArray array = getContext().obtainStyledAttributes(new int[]{
                    android.R.attr.windowCloseOnTouchOutside
            });
            // Falls back to true when the theme does not define the attribute.
            canceledOnTouchOutside = array.getBoolean(0, true);
            array.recycle();
            themeAttrRead = true;
        }
        return canceledOnTouchOutside;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            onCancelableChanged(cancelable);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning touch-outside on forces cancelable to true here without calling
        // onCancelableChanged.
        if (cancel && !this.cancelable) {
            this.cancelable = true;
        }
        // An explicit value from this setter takes precedence over the theme attribute.
        themeAttrRead = true;
        this.canceledOnTouchOutside = cancel;
    }

    @Override
    public void dismiss() {
        Context context = getContext();
        // Only one ContextWrapper level is unwrapped to find an Activity.
        if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // When the activity is going away, the dialog is not dismissed at all.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            super.dismiss();
        } else {
            try {
                // For non-activity contexts any Throwable from dismiss is swallowed.
                super.dismiss();
            } catch (Throwable ignored) {
            }
        }
    }
}
