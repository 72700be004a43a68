/*
 * Shows a custom keyboard in a PopupWindow at the bottom of an Activity or Dialog instead of the
 * system soft input. bindView turns off system input for an EditText, records the field in the
 * per-host PopupHolder, and installs click and focus listeners that call refresh. refresh shows
 * the popup and routes its keys to a focused field, and hides the popup otherwise. Each holder
 * owns one popup, its host's fields and the KeyboardCallbacks that are told when the keyboard is
 * measured and when it closes. Subclasses pick the keyboard view class, and an Activity's holder
 * is dropped when that Activity is destroyed.
 */
package com.brilalix.sail.keyboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brilalix.sail.style.ContextResolver;
import com.brilalix.sail.style.EditTextCompat;
import com.brilalix.saildesign.R;
import com.brilalix.saildesign.widget.keyboard.SDAllKeyboardView;
import com.brilalix.saildesign.widget.keyboard.SDNumberKeyboardView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

public abstract class KeyboardManager {
    /**
     * Registered once per manager, for the first Activity that is bound; null until then.
     */
    public Application.ActivityLifecycleCallbacks callbacks;
    /**
     * One holder per Activity or Dialog, keyed by the host object itself.
     */
    public final ConcurrentHashMap<Object, PopupHolder> popups = new ConcurrentHashMap<>();
    public final String tag = StringDecoder.decode(2241);
    /**
     * Id given to the keyboard view so that getKeyboardView can find it inside the popup.
     */
    public static final int KEYBOARD_ID = R.id.sd_keyboard;

    public interface FocusListener {
        /**
         * onClick has an empty default, so implementers need only handle focus changes.
         */
        default void onClick(View view) {
        }

        void onFocusChange(View view, boolean hasFocus);
    }

    /**
     * onKeyboardReady receives the measured keyboard view and the focused field; dismiss fires
     * whenever the popup closes.
     */
    public interface KeyboardCallback {
        void dismiss();

        void onKeyboardReady(View view, EditText editText);
    }

    /**
     * Must name a View subclass with a public constructor taking a Context, because createPopup
     * calls it by reflection.
     */
    public abstract Class getKeyboardClass();

    /**
     * Per-host state. The host is held through a WeakReference so that the holder alone does not
     * keep it alive.
     */
    public class PopupHolder {
        public final Attachable adjuster;
        public final ArrayList<EditText> inputs;
        public final ArrayList<KeyboardCallback> listeners;
        public final PopupWindow popup;
        public final WeakReference<Object> ref;
        /**
         * Guards showFor so that the adjuster is attached only once per holder.
         */
        public boolean shown;

        public PopupHolder(Object host) {
            this.adjuster = new KeyboardAdjuster();
            this.inputs = new ArrayList<>();
            this.listeners = new ArrayList<>();
            this.shown = false;
            this.ref = new WeakReference<>(host);
            try {
                this.popup = createPopup(host);
                // Every close of the popup, whether from the done key, hide or outside dismissal,
                // is forwarded to all listeners so they can undo their layout changes.
                this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        for (int i = 0; i < PopupHolder.this.listeners.size(); i++) {
                            PopupHolder.this.listeners.get(i).dismiss();
                        }
                    }
                });
            } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | InstantiationException e) {
                // Reflection failures are rethrown unchecked, so getHolder fails for a keyboard
                // class without a suitable constructor.
                throw new RuntimeException(e);
            }
        }

        public void addInput(EditText editText) {
            // A field that is bound twice is stored once.
            if (!this.inputs.contains(editText)) {
                this.inputs.add(editText);
            }
        }

        public void addListener(KeyboardCallback keyboardCallback) {
            // Listeners are not deduplicated, so adding the same callback twice makes it fire
            // twice.
            this.listeners.add(keyboardCallback);
        }

        public void showFor(Object host, KeyboardManager keyboardManager) {
            if (!this.shown) {
                this.shown = true;
                // attach adds the adjuster as one more listener through the manager; later calls
                // to showFor do nothing.
                this.adjuster.attach(host, keyboardManager);
            }
        }

        public final PopupWindow createPopup(Object host) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            Context activityContext = host instanceof Activity ? (Activity) host : null;
            // A Dialog's own context is used; for an Activity host, the Activity itself is the
            // context.
            Context hostContext = host instanceof Dialog ? ((Dialog) host).getContext() : activityContext;
            View view = (View) KeyboardManager.this.getKeyboardClass().getConstructor(Context.class).newInstance(hostContext);
            view.setId(KeyboardManager.KEYBOARD_ID);
            // The popup spans the display width and wraps its content height.
            PopupWindow popupWindow = new PopupWindow(view, view.getContext().getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            return popupWindow;
        }

        public void dismissPopup() {
            PopupWindow popupWindow = this.popup;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        public View getKeyboardView() {
            PopupWindow popupWindow = this.popup;
            if (popupWindow != null) {
                return popupWindow.getContentView().findViewById(KeyboardManager.KEYBOARD_ID);
            }
            return null;
        }

        /**
         * Opens the popup once, when it is not already showing and the host still exists. The work
         * is posted to the content view so that it runs after pending layout. It hides the system
         * keyboard, tells the listeners about the first focused bound field, resets the full
         * keyboard to letters and then shows the popup.
         */
        public void showAtBottom() {
            ViewGroup viewGroup;
            if (this.popup != null && !this.popup.isShowing()) {
                final Object host = this.ref.get();
                if (host != null) {
                    if (host instanceof Activity) {
                        // android.R.id.content is the host's content frame, and its first child
                        // anchors the popup.
                        viewGroup = (ViewGroup) ((Activity) host).findViewById(android.R.id.content);
                    } else {
                        viewGroup = null;
                    }
                    if (host instanceof Dialog) {
                        if (((Dialog) host).getWindow() != null) {
                            // For a Dialog with a window, the content frame is looked up through
                            // the window's decor view.
                            viewGroup = (ViewGroup) ((Dialog) host).getWindow().getDecorView().findViewById(android.R.id.content);
                        } else {
                            viewGroup = (ViewGroup) ((Dialog) host).findViewById(android.R.id.content);
                        }
                    }
                    final ViewGroup contentView = viewGroup;
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            contentView.getContext().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(contentView.getWindowToken(), 0);
                            final View childAt = contentView.getChildAt(0);
                            // Only the first focused input is reported, because the break below
                            // ends the scan after it.
                            if (PopupHolder.this.listeners.size() > 0) {
                                for (int i = 0; i < PopupHolder.this.inputs.size(); i++) {
                                    final EditText editText = PopupHolder.this.inputs.get(i);
                                    if (editText.isFocused()) {
                                        for (int j = 0; j < PopupHolder.this.listeners.size(); j++) {
                                            final KeyboardCallback keyboardCallback = PopupHolder.this.listeners.get(j);
                                            final View keyboardView = PopupHolder.this.getKeyboardView();
                                            DisplayMetrics displayMetrics = childAt.getContext().getResources().getDisplayMetrics();
                                            // The view is measured up to the display size.
                                            keyboardView.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST));
                                            // A zero height means the view could not be measured
                                            // yet, so the callback is posted to the field to run
                                            // later.
                                            if (keyboardView.getMeasuredHeight() > 0) {
                                                keyboardCallback.onKeyboardReady(keyboardView, editText);
                                            } else {
                                                editText.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        keyboardCallback.onKeyboardReady(keyboardView, editText);
                                                    }
                                                });
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            try {
                                View keyboardView = PopupHolder.this.getKeyboardView();
                                if (keyboardView != null && (keyboardView instanceof SDAllKeyboardView)) {
                                    ((SDAllKeyboardView) keyboardView).resetToLetters();
                                }
                                if (host instanceof Dialog) {
                                    Dialog dialog = (Dialog) host;
                                    DisplayMetrics displayMetrics = dialog.getContext().getResources().getDisplayMetrics();
                                    // For a Dialog the y offset is the content bottom minus the
                                    // display height, so 1200 on a 2000-pixel display gives -800.
                                    PopupHolder.this.popup.showAtLocation(childAt, Gravity.BOTTOM, 0, contentView.getBottom() - displayMetrics.heightPixels);
                                    return;
                                }
                                PopupHolder.this.popup.showAtLocation(childAt, Gravity.BOTTOM, 0, 0);
                            } catch (Exception e) {
                                Log.d(StringDecoder.decode(11052), StringDecoder.decode(11051) + e);
                            }
                        }
                    });
                }
            }
        }
    }

    public void bindDialog(Dialog dialog, EditText editText, FocusListener focusListener) {
        bindView(dialog, editText, focusListener);
    }

    public void bindActivity(EditText editText, FocusListener focusListener) {
        // The host is resolved from the field. getHolder throws if the result is neither an
        // Activity nor a Dialog.
        bindView(ContextResolver.resolveHost(editText), editText, focusListener);
    }

    public final void bindView(final Object host, final EditText editText, final FocusListener focusListener) {
        // Turns off system soft input for the field so that only the popup keyboard appears.
        EditTextCompat.setSoftInputShown(editText, false);
        editText.getSelectionStart();
        // Rewriting the text can move the caret, so the saved start is restored after a post,
        // clamped to 0..length. A start of 7 with 5 characters gives 5, and -1 gives 0.
        final int selectionStart = editText.getSelectionStart();
        editText.setText(editText.getText().toString());
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setSelection(Math.min(editText.getText().length(), Math.max(0, selectionStart)));
            }
        });
        if (host instanceof Activity) {
            // Only Activity hosts get cleanup through the lifecycle callbacks.
            registerLifecycle((Activity) host);
        }
        getHolder(host).addInput(editText);
        // These listeners replace any the field already had. The caller's FocusListener runs
        // first, then refresh.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (focusListener != null) {
                    focusListener.onClick(view);
                }
                KeyboardManager.this.refresh(host, editText);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onFocusChange(view, hasFocus);
                }
                KeyboardManager.this.refresh(host, editText);
            }
        });
    }

    public void addActivityListener(Activity activity, KeyboardCallback keyboardCallback) {
        // Called from KeyboardAdjuster.attach; creates the holder if it does not exist yet.
        getHolder(activity).addListener(keyboardCallback);
    }

    public void addDialogListener(Dialog dialog, KeyboardCallback keyboardCallback) {
        getHolder(dialog).addListener(keyboardCallback);
    }

    /**
     * Must be called for the host so that its adjuster registers; without it, fields are not
     * scrolled into view.
     */
    public void attachActivity(Activity activity) {
        getHolder(activity).showFor(activity, this);
    }

    public void attachDialog(Dialog dialog) {
        getHolder(dialog).showFor(dialog, this);
    }

    public void hide(Object host) {
        // getHolder creates or throws and never returns null, so hiding an unseen host builds a
        // new holder whose popup is not showing.
        PopupHolder holder = getHolder(host);
        if (holder != null) {
            holder.dismissPopup();
        }
    }

    /**
     * The key listeners are set again on each refresh, so key presses go to whichever field is
     * focused now.
     */
    public void refresh(final Object host, final EditText editText) {
        if (editText.isFocused()) {
            final PopupHolder holder = getHolder(host);
            holder.showAtBottom();
            View keyboardView = holder.getKeyboardView();
            if (keyboardView instanceof SDAllKeyboardView) {
                ((SDAllKeyboardView) keyboardView).setOnKeyBoardListener(new KeyboardListener() {
                    @Override
                    public void onKeyPress(String key) {
                        KeyboardInput.insert(editText, key);
                    }

                    @Override
                    public void onDelete() {
                        KeyboardInput.delete(editText);
                    }

                    @Override
                    public void onDone() {
                        // Closing the popup also notifies the dismiss listeners through the
                        // popup's own dismiss listener.
                        holder.dismissPopup();
                    }
                });
            } else if (keyboardView instanceof SDNumberKeyboardView) {
                ((SDNumberKeyboardView) keyboardView).setOnKeyBoardListener(new KeyboardListener() {
                    @Override
                    public void onKeyPress(String key) {
                        KeyboardInput.insert(editText, key);
                    }

                    @Override
                    public void onDelete() {
                        KeyboardInput.delete(editText);
                    }

                    @Override
                    public void onDone() {
                        holder.dismissPopup();
                    }
                });
            }
        } else {
            // When the field loses focus, the host's popup is dismissed.
            hide(host);
        }
    }

    /**
     * Creates the holder for an Activity or Dialog on first use; any other host type throws a
     * RuntimeException.
     */
    public PopupHolder getHolder(Object host) {
        if ((host instanceof Dialog) || (host instanceof Activity)) {
            PopupHolder popupHolder = this.popups.get(host);
            if (popupHolder != null) {
                return popupHolder;
            }
            PopupHolder created = new PopupHolder(host);
            this.popups.put(host, created);
            return created;
        }
        throw new RuntimeException(StringDecoder.decode(2242));
    }

    public final void registerLifecycle(Activity activity) {
        // Only the first Activity passed registers the callbacks. They are registered on the
        // Application, so they see every Activity's destruction.
        if (activity != null && this.callbacks == null) {
            this.callbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Removing and dismissing the holder means that the next bind for a recreated
                    // Activity builds a fresh popup.
                    PopupHolder removed = KeyboardManager.this.popups.remove(activity);
                    if (removed != null) {
                        removed.dismissPopup();
                    }
                }
            };
            activity.getApplication().registerActivityLifecycleCallbacks(this.callbacks);
        }
    }
}
