/*
 * Recognises the keyboard's function keys by comparing a key's keyCode string with labels read
 * from string resources, and turns a key into accessibility callbacks. describe sorts a key into
 * at most one primary announcement, then may add a lowercase notice and a symbol-switch notice. It
 * reads the repeatable and sticky flags that SDAllKeyboardView.handleKey sets on keys. Matches use
 * exact String.equals against the resource texts as resolved by the Context given at construction.
 */
package com.brilalix.saildesign.widget.keyboard;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.brilalix.saildesign.R;
import com.brilalix.saildesign.widget.keyboard.KeyboardLayout.KeyboardRow;
import com.brilalix.saildesign.widget.keyboard.KeyboardLayout.KeyboardRow.KeyboardKey;

public class KeyLabels {
    public final String numberLabel;
    public final String uppercaseUnlockLabel;
    public final String uppercaseLockLabel;
    public final String unlockToLowercaseLabel;
    public final String lowercaseLabel;
    public final String charLabel;
    public final String deleteLabel;
    public final String spaceLabel;
    public final String doneLabel;
    public final String charToLetterLabel;

    /**
     * Each label is resolved once here; nothing in this class refreshes them after a locale
     * change.
     */
    public KeyLabels(Context context) {
        this.numberLabel = context.getString(R.string.code_sd_all_keyboard_switch_number);
        this.uppercaseUnlockLabel = context.getString(R.string.code_sd_all_keyboard_switch_uppercase_letter_un_lock);
        this.uppercaseLockLabel = context.getString(R.string.code_sd_all_keyboard_switch_uppercase_letter_lock);
        this.unlockToLowercaseLabel = context.getString(R.string.code_sd_all_keyboard_switch_form_uppercase_letter_unlock_to_lowercase_letter);
        this.lowercaseLabel = context.getString(R.string.code_sd_all_keyboard_switch_lowercase_letter);
        this.charLabel = context.getString(R.string.code_sd_all_keyboard_switch_char);
        this.deleteLabel = context.getString(R.string.code_sd_all_keyboard_delete);
        this.spaceLabel = context.getString(R.string.code_sd_all_keyboard_space);
        this.doneLabel = context.getString(R.string.code_sd_all_keyboard_done);
        this.charToLetterLabel = context.getString(R.string.code_sd_all_keyboard_switch_form_char_to_letter);
    }

    /**
     * Null keys add nothing. Example: when the unlock-to-lowercase key is tapped twice within 600
     * ms, handleKey clears repeatable, so it announces uppercase lock. Tapped after that window,
     * it stays repeatable and announces lowercase. A number-switch key matches none of the named
     * branches, so it is read out by its value through onCharKey.
     */
    public void describe(AccessibilityEvent event, KeyboardRow.KeyboardKey key, KeyAccessibilityCallback callBack) {
        if (key != null) {
            if (this.isLowercase(key.keyCode)) {
                callBack.onSwitchLowercase(event, key);
            } else if (this.isUppercaseUnlock(key.keyCode)) {
                callBack.onSwitchUppercaseUnlock(event, key);
            } else if (this.isUnlockToLowercase(key.keyCode)) {
                if (!key.repeatable) {
                    callBack.onSwitchUppercaseLock(event, key);
                } else {
                    callBack.onSwitchLowercase(event, key);
                }
            } else if (this.isCharToLetter(key.keyCode)) {
                // sticky chooses between announcing uppercase lock and the move from symbols back
                // to lowercase letters; handleKey clears it when this key is tapped.
                if (key.sticky) {
                    callBack.onSwitchUppercaseLock(event, key);
                } else {
                    callBack.onSwitchCharToLowercase(event, key);
                }
            } else if (this.isDelete(key.keyCode)) {
                callBack.onDelete(event, key);
            } else if (this.isSpace(key.keyCode)) {
                callBack.onSpace(event, key);
            } else if (this.isDone(key.keyCode)) {
                callBack.onDone(event, key);
            } else if (!this.isCharSwitch(key.keyCode)) {
                callBack.onCharKey(event, key);
            }

            // handleKey marks every tapped key repeatable and leaves layout 2 (one-shot uppercase)
            // for any key but unlock-to-lowercase, so this adds the matching lowercase notice. The
            // unlock key is skipped because its own branch already reported the outcome.
            if (!this.isUnlockToLowercase(key.keyCode) && key.keyboard.keyboardType == 2 && key.repeatable) {
                callBack.onSwitchLowercase(event, key);
            }

            if (this.isCharSwitch(key.keyCode)) {
                callBack.onSwitchChar(event, key);
            }

        }
    }

    public boolean isDelete(String keyCode) {
        return this.deleteLabel.equals(keyCode);
    }

    public boolean isDone(String keyCode) {
        return this.doneLabel.equals(keyCode);
    }

    // key codes are character codes; 48..57 are '0'..'9'
    public boolean isDigit(String keyCode) {
        // keyCode must be a decimal integer string; anything else makes Integer.parseInt throw
        // NumberFormatException rather than return false.
        int c = Integer.parseInt(keyCode);
        return c >= 48 && c <= 57;
    }

    public boolean isSpace(String keyCode) {
        return this.spaceLabel.equals(keyCode);
    }

    public boolean isCharSwitch(String keyCode) {
        return this.charLabel.equals(keyCode);
    }

    public boolean isCharToLetter(String keyCode) {
        return this.charToLetterLabel.equals(keyCode);
    }

    public boolean isUnlockToLowercase(String keyCode) {
        return this.unlockToLowercaseLabel.equals(keyCode);
    }

    public boolean isLowercase(String keyCode) {
        return this.lowercaseLabel.equals(keyCode);
    }

    public boolean isNumberSwitch(String keyCode) {
        return this.numberLabel.equals(keyCode);
    }

    public boolean isUppercaseLock(String keyCode) {
        return this.uppercaseLockLabel.equals(keyCode);
    }

    public boolean isUppercaseUnlock(String keyCode) {
        return this.uppercaseUnlockLabel.equals(keyCode);
    }

    /**
     * Implemented by KeyAccessibilityDescriber; each method receives the event being populated and
     * the key that triggered it.
     */
    public interface KeyAccessibilityCallback {
        void onSwitchLowercase(AccessibilityEvent event, KeyboardKey key);

        void onSwitchUppercaseUnlock(AccessibilityEvent event, KeyboardKey key);

        void onSwitchUppercaseLock(AccessibilityEvent event, KeyboardKey key);

        void onSwitchCharToLowercase(AccessibilityEvent event, KeyboardKey key);

        void onSwitchChar(AccessibilityEvent event, KeyboardKey key);

        void onDelete(AccessibilityEvent event, KeyboardKey key);

        void onSpace(AccessibilityEvent event, KeyboardKey key);

        void onDone(AccessibilityEvent event, KeyboardKey key);

        void onCharKey(AccessibilityEvent event, KeyboardKey key);
    }
}
