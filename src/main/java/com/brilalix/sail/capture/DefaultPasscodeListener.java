package com.brilalix.sail.capture;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.qualevik.sdk.authenticator.capture.PasscodeFragment;

/**
 * Lets the keyboard's Done action submit the passcode as the Enter key does.
 */
public class DefaultPasscodeListener implements PasscodeListener {
    private final PasscodeFragment fragment;

    public DefaultPasscodeListener(PasscodeFragment fragment) {
        this.fragment = fragment;
    }

    public PasscodeFragment getFragment() {
        return fragment;
    }

    @Override
    public void attach(final EditText field) {
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                return true;
            }
        });
    }
}
