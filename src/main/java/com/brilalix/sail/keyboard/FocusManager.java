package com.brilalix.sail.keyboard;

import com.brilalix.saildesign.widget.keyboard.SDAllKeyboardView;

/**
 * The app's KeyboardManager: one shared instance that shows the full keyboard (letters, digits
 * and symbols) for the sign-in and register fields.
 */
public class FocusManager extends KeyboardManager {
    private static final FocusManager INSTANCE = new FocusManager();

    public static FocusManager getInstance() {
        return INSTANCE;
    }

    @Override
    public Class getKeyboardClass() {
        return SDAllKeyboardView.class;
    }
}
