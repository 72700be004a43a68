/*
 * Runs EmojiCompat over text typed into an EditText. Once EmojiCompat has loaded, onTextChanged
 * processes just the inserted span. While loading is pending or not yet started, it registers a
 * lazily built init callback, and on success that callback reprocesses the whole text through
 * refreshEmojis while keeping the selection. setEnabled turns this on and off, drops any pending
 * callback, and reprocesses at once when enabling.
 */
package com.brilalix.sail.editor;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class EmojiTextWatcher implements TextWatcher {
    public boolean enabled;
    public final EditText editText;

    /**
     * Passed to EmojiCompat.process as the maximum emoji count for each inserted range.
     */
    public int maxEmojiCount = Integer.MAX_VALUE;
    /**
     * Passed unchanged to EmojiCompat.process.
     */
    public int replaceStrategy = EmojiCompat.REPLACE_STRATEGY_DEFAULT;
    public final boolean strictMode;
    /**
     * Created on first need by getWatcher and then reused, so the same object is both registered
     * and later unregistered.
     */
    public EmojiCompat.InitCallback watcher;

    public EmojiTextWatcher(EditText editText, boolean strictMode) {
        this.editText = editText;
        this.strictMode = strictMode;
        this.enabled = true;
    }

    // Holds the EditText weakly so a pending init callback does not leak it.
    public static class WeakEditTextCallback extends EmojiCompat.InitCallback {
        public final Reference editTextRef;

        @Override
        public void onInitialized() {
            super.onInitialized();
            // The EditText may already have been collected, and refreshEmojis ignores null.
            EmojiTextWatcher.refreshEmojis((EditText) this.editTextRef.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }

        public WeakEditTextCallback(EditText editText) {
            this.editTextRef = new WeakReference(editText);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        // Only a real change acts. The pending init callback is removed in either direction, and
        // enabling reprocesses the whole text if EmojiCompat has already loaded.
        if (this.enabled != enabled) {
            if (this.watcher != null) {
                EmojiCompat.get().unregisterInitCallback(this.watcher);
            }
            this.enabled = enabled;
            if (enabled) {
                refreshEmojis(this.editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Several cases are left untouched: deletions (before greater than count), layout preview,
        // a disabled or unconfigured state, and non-Spannable text.
        if (this.editText.isInEditMode() || shouldSkip() || before > count || !(charSequence instanceof Spannable)) {
            return;
        }
        int loadState = EmojiCompat.get().getLoadState();
        if (loadState != EmojiCompat.LOAD_STATE_LOADING) {
            if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                // Only the inserted range, from start to start + count, is processed.
                EmojiCompat.get().process((Spannable) charSequence, start, start + count, this.maxEmojiCount, this.replaceStrategy);
                return;
            } else if (loadState != EmojiCompat.LOAD_STATE_DEFAULT) {
                return;
            }
        }
        EmojiCompat.get().registerInitCallback(getWatcher());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public final boolean shouldSkip() {
        // With strictMode set, processing goes on even when EmojiCompat reports itself
        // unconfigured; without it, an unconfigured EmojiCompat means skip.
        return !this.enabled || (!this.strictMode && !EmojiCompat.isConfigured());
    }

    public final EmojiCompat.InitCallback getWatcher() {
        if (this.watcher == null) {
            this.watcher = new WeakEditTextCallback(this.editText);
        }
        return this.watcher;
    }

    public static void refreshEmojis(EditText editText, int loadState) {
        if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED && editText != null && editText.isAttachedToWindow()) {
            Editable editableText = editText.getEditableText();
            // The selection bounds are saved before the full-text process and handed to
            // SelectionHelper afterwards to put the cursor back.
            int selectionStart = Selection.getSelectionStart(editableText);
            int selectionEnd = Selection.getSelectionEnd(editableText);
            EmojiCompat.get().process(editableText);
            SelectionHelper.updateSelection(editableText, selectionStart, selectionEnd);
        }
    }
}
