/*
 * Supplies the spoken text for keyboard keys. Each callback that KeyLabels.describe picks appends
 * one string to the accessibility event's text list, so one key can yield several entries when
 * describe fires more than one callback. Switch, delete, space and done keys get strings localized
 * through the LanguageManager singleton with the stored context. Ordinary keys are read by their
 * own value.
 */
package com.brilalix.saildesign.widget.keyboard;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.brilalix.sail.locale.LanguageManager;
import com.brilalix.saildesign.R;
import com.brilalix.saildesign.widget.keyboard.KeyboardLayout.KeyboardRow.KeyboardKey;

public class KeyAccessibilityDescriber implements KeyLabels.KeyAccessibilityCallback {
    public final SDAllKeyboardView view;
    public final Context context;

    public KeyAccessibilityDescriber(SDAllKeyboardView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onSwitchLowercase(AccessibilityEvent event, KeyboardKey key) {
        // The string is appended rather than replacing the text, because describe may add this
        // lowercase notice after another key's text, as when a letter is typed on the one-shot
        // uppercase layout.
        event.getText().add(LanguageManager.getInstance().getString(context, R.string.sd_allkeyboard_switch_lowercase));
    }

    @Override
    public void onSwitchUppercaseUnlock(AccessibilityEvent event, KeyboardKey key) {
        event.getText().add(LanguageManager.getInstance().getString(context, R.string.sd_allkeyboard_switch_uppercase_unlock));
    }

    @Override
    public void onSwitchUppercaseLock(AccessibilityEvent event, KeyboardKey key) {
        event.getText().add(LanguageManager.getInstance().getString(context, R.string.sd_allkeyboard_switch_uppercase_locked));
    }

    @Override
    public void onSwitchCharToLowercase(AccessibilityEvent event, KeyboardKey key) {
        event.getText().add(LanguageManager.getInstance().getString(context, R.string.sd_allkeyboard_switch_form_char_to_lowercase_letter));
    }

    @Override
    public void onSwitchChar(AccessibilityEvent event, KeyboardKey key) {
        event.getText().add(LanguageManager.getInstance().getString(context, R.string.sd_allkeyboard_switch_char));
    }

    @Override
    public void onDelete(AccessibilityEvent event, KeyboardKey key) {
        event.getText().add(LanguageManager.getInstance().getString(context, R.string.sd_allkeyboard_delete));
    }

    @Override
    public void onSpace(AccessibilityEvent event, KeyboardKey key) {
        event.getText().add(LanguageManager.getInstance().getString(context, R.string.sd_allkeyboard_space));
    }

    @Override
    public void onDone(AccessibilityEvent event, KeyboardKey key) {
        event.getText().add(LanguageManager.getInstance().getString(context, R.string.sd_allkeyboard_done));
    }

    @Override
    public void onCharKey(AccessibilityEvent event, KeyboardKey key) {
        // The key's own value text is spoken directly, with no resource lookup.
        event.getText().add(key.value);
    }
}
