package com.brilalix.sail.capture;

import android.widget.EditText;

/**
 * Watches the passcode field of a capture screen.
 */
public interface PasscodeListener {
    void attach(EditText field);
}
