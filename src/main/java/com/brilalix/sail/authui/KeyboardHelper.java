/*
 * Shows or hides the soft keyboard for a field through the activity's InputMethodManager; a null
 * activity does nothing, while a null input throws.
 */
package com.brilalix.sail.authui;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import static strings.StringDecoder.decode;

public abstract class KeyboardHelper {

    /**
     * Uses the field's window token, with flag 0 meaning no extra hide conditions.
     */
    public static void hideKeyboard(final Activity activity, final EditText input) {
        if (activity != null) {
            final InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(decode(18561));
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(final Activity activity, final EditText input) {
        if (activity != null) {
            final InputMethodManager mgr =
                (InputMethodManager) activity.getSystemService(decode(18562));
            // SHOW_IMPLICIT asks for a non-forced show.
            mgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
