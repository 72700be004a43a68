package com.brilalix.sail.keyboard;

import android.text.Editable;
import android.widget.EditText;

/**
 * Edits an EditText the way a key press does: insert replaces the selection (or goes in at the
 * caret), delete removes the selection or the character before the caret.
 */
final class KeyboardInput {
    private KeyboardInput() {
    }

    static void insert(EditText editText, String text) {
        Editable editable = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        editable.replace(start, end, text);
    }

    static void delete(EditText editText) {
        Editable editable = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start != end && start >= 0) {
            editable.delete(start, end);
        } else if (end > 0) {
            editable.delete(end - 1, end);
        }
    }
}
