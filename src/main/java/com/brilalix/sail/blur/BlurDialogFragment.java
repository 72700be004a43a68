/*
 * Shows a dialog fragment as a full-width window, at the bottom by default, that uses the system's
 * cross-window blur when the activity window reports it enabled and otherwise can fall back to a
 * BlurHelper. onCreate picks the path: with cross-window blur it only sets blurSupported, and
 * without it, if useBlurHelper is set, it builds and configures a BlurHelper from the overridable
 * getters. onStart sizes and positions the window before super.onStart. onViewCreated then pushes
 * the cancel settings and, on the blur path, adds blur and dim flags, outside-touch handling and a
 * listener that calls applyBlurStyle whenever blur availability changes. The other lifecycle
 * callbacks forward to blurHelper only when one was created.
 */
package com.brilalix.sail.blur;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import com.brilalix.ecs.openlibrary.R;

import java.util.Objects;
import java.util.function.Consumer;

import util.StringDecoder;
import util.WindowUtils;

public abstract class BlurDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Created only in onCreate, and only when cross-window blur is off and useBlurHelper is true;
     * otherwise it stays null, which is why every forward checks it.
     */
    public BlurHelper blurHelper;
    /**
     * Handed to blurHelper in onCreate, so it must be set before onCreate runs to take effect.
     */
    public Toolbar toolbar;
    /**
     * Set in onCreate from the window manager's cross-window blur state and read in onViewCreated
     * to decide whether to install blur flags and listeners.
     */
    public boolean blurSupported;
    /**
     * Copied from shouldDimBackground on the helper path in onCreate.
     */
    public boolean dimBackground;
    public final float dimBase;
    /**
     * Window dim used by applyBlurStyle when cross-window blur is off; when it is on the dim is
     * 0.2 instead.
     */
    public final float dimAmount;

    /**
     * Blur-behind radius applied by applyBlurStyle while cross-window blur is enabled; 0 is used
     * otherwise.
     */
    public final int blurRadius;
    /**
     * False from the constructor, so the helper path runs only if a subclass sets this to true
     * before onCreate.
     */
    public boolean useBlurHelper;



    public BlurDialogFragment() {
        super();
        blurSupported = false;
        dimBase = 0.0f;
        dimAmount = 0.4f;
        blurRadius = 20;
        useBlurHelper = false;
    }


    /**
     * Applied as the window's windowAnimations in onStart.
     */
    public int getAnimationStyle() {
        return R.style.BlurDialogFragmentAnimation;
    }

    /**
     * Must be greater than 0: otherwise onCreate throws inside its own try, prints the error, and
     * leaves blurHelper created but with no downsample, scale or flag settings.
     */
    public int getDownsampleFactor() {
        return 8;
    }

    /**
     * Must be above 1.0, with the same failure as the downsample factor: for example 1.0 stops
     * onCreate after the downsample factor has been set.
     */
    public float getScaleFactor() {
        return 1.2f;
    }

    /**
     * Used as the window gravity in onStart.
     */
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Read in onViewCreated and pushed to the dialog.
     */
    public boolean isCancelable() {
        return true;
    }

    /**
     * Returns null when there is no dialog, no window, or nothing in the window has focus.
     */
    public View getCurrentFocusView() {
        var dialog = getDialog();
        if (dialog != null) {
            var window = dialog.getWindow();
            if (window != null) {
                return window.getCurrentFocus();
            }
        }
        return null;
    }

    /**
     * This and the next three hooks are read only on the helper path in onCreate.
     */
    public boolean isTransparentBlur() {
        return false;
    }

    public boolean isDimEnabled() {
        return false;
    }

    public boolean shouldDimBackground() {
        return false;
    }

    public boolean isBlurDownsampled() {
        return false;
    }

    /**
     * Called only on the cross-window blur path, from the decor view's touch listener on
     * ACTION_OUTSIDE.
     */
    public void onOutsideTouch() {
    }



    /**
     * Ties the blur listener to the decor view's attachment, so it is registered only while the
     * window is attached and is unregistered on detach.
     */
    public final void registerBlurListener(Window window) {
        // A single listener instance is kept so the remove call on detach matches the one added on
        // attach.
        var blurListener = (Consumer<Boolean>) isBlur -> BlurDialogFragment.this.applyBlurStyle(isBlur);
        window.getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                window.getWindowManager().addCrossWindowBlurEnabledListener(blurListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                window.getWindowManager().removeCrossWindowBlurEnabledListener(blurListener);
            }
        });
    }

    /**
     * Read in onViewCreated and pushed to the dialog.
     */
    public boolean isCanceledOnTouchOutside() {
        return true;
    }



    /**
     * Runs on every cross-window blur change notification and reapplies dim 0.2 and blurRadius
     * when blur is enabled, or dimAmount and no blur radius when it is not.
     */
    public final void applyBlurStyle(boolean enabled) {
        // Needs a live dialog; it is reached through the listener from registerBlurListener while
        // the dialog's decor view is attached. Example: enabled gives dim 0.2 and radius 20,
        // disabled gives dim 0.4 and radius 0.
        Window window = getDialog().getWindow();
        window.setDimAmount(enabled ? 0.2f : dimAmount);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.setBlurBehindRadius(enabled ? blurRadius : 0);
        window.setAttributes(lp);
    }


    public void hideKeyboard(IBinder windowToken) {
        try {
            // A null token or a fragment without an activity makes this a no-op.
            if (windowToken != null && getActivity() != null) {
                // Any failure is printed and the keyboard is left as it is.
                InputMethodManager imm = getActivity().getSystemService(InputMethodManager.class);
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Forwards the activity only when a helper already exists.
        if (blurHelper != null) {
            blurHelper.attach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure here, including a missing activity, is printed and leaves blurSupported as
        // it was.
        try {
            var window = getActivity().getWindow();
            var wm = window.getWindowManager();
            if (wm.isCrossWindowBlurEnabled()) {
                blurSupported = true;
                // Returning here keeps the two paths exclusive: with cross-window blur enabled no
                // BlurHelper is built.
                return;
            }
            blurSupported = false;
            if (useBlurHelper) {
                blurHelper = new BlurHelper(getActivity());
                var toolbar = this.toolbar;
                if (toolbar != null) {
                    blurHelper.setToolbar(toolbar);
                }
                var factor = this.getDownsampleFactor();
                if (factor <= 0) {
                    throw new IllegalArgumentException(StringDecoder.decode(13670) + factor);
                }
                blurHelper.setDownsampleFactor(factor);
                var scale = this.getScaleFactor();
                if (scale <= 1.0) {
                    throw new IllegalArgumentException(StringDecoder.decode(13669) + scale);
                }
                blurHelper.setScaleFactor(scale);
                blurHelper.setBlurDownsampled(this.isBlurDownsampled());
                blurHelper.setDimEnabled(this.isDimEnabled());
                blurHelper.setTransparentBlur(this.isTransparentBlur());
                dimBackground = shouldDimBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Throws if the fragment has no dialog at this point.
        Objects.requireNonNull(dialog);
        // The title must be turned off before content is set, so this comes before
        // super.onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The dismiss message is cleared before super tears the view down, so the dialog no longer
        // holds it.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.blurHelper != null) {
            // Runs after super.onDetach so the helper is released last.
            blurHelper.detach();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.blurHelper != null) {
            blurHelper.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.blurHelper != null) {
            // Tells the helper whether the fragment instance is retained.
            blurHelper.resume(this.getRetainInstance());
        }
    }

    @Override
    public void onStart() {
        // Failures here are printed and super.onStart still runs.
        try {
            Window window = getDialog().getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = getGravity();
            params.windowAnimations = getAnimationStyle();
            // These attributes are set before super.onStart, which shows the dialog, so the window
            // first appears with this size, gravity and animation.
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called last, after the window has been configured.
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                // The cancel settings are applied whether or not blur is supported.
                dialog.setCancelable(isCancelable());
                dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
            }
            // Blur flags and outside-touch handling are installed only when onCreate found
            // cross-window blur enabled.
            if (this.blurSupported && dialog != null) {
                var window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Registered here, after the view exists, because the listener needs the window's
                // decor view to attach to.
                registerBlurListener(window);
                window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // These two calls turn off touch-modal and turn on watch-outside, so the decor
                // view receives ACTION_OUTSIDE for taps beyond the window.
                WindowUtils.applyFlags(window, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                WindowUtils.applyFlags(window, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_OUTSIDE is consumed; every other event returns false so
                        // normal dispatch continues.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            BlurDialogFragment.this.onOutsideTouch();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
