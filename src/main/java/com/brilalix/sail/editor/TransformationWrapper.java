/*
 * Decorates another TransformationMethod so that displayed text also passes through EmojiCompat.
 * Focus changes are forwarded to the wrapped method. getTransformation applies the wrapped method
 * first, then processes its result for emojis.
 */
package com.brilalix.sail.editor;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public class TransformationWrapper implements TransformationMethod {
    public final TransformationMethod wrapped;

    @Override
    public void onFocusChanged(View view, CharSequence charSequence, boolean focused, int direction, Rect previouslyFocusedRect) {
        TransformationMethod transformationMethod = this.wrapped;
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, charSequence, focused, direction, previouslyFocusedRect);
        }
    }

    public TransformationWrapper(TransformationMethod transformationMethod) {
        this.wrapped = transformationMethod;
    }

    public TransformationMethod getWrapped() {
        return this.wrapped;
    }

    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        // In layout preview, both the wrapped transformation and emoji processing are skipped.
        if (view.isInEditMode()) {
            return charSequence;
        }
        TransformationMethod transformationMethod = this.wrapped;
        if (transformationMethod != null) {
            charSequence = transformationMethod.getTransformation(charSequence, view);
        }
        // A null result, or EmojiCompat not yet loaded, returns the wrapped method's output
        // unchanged. With no wrapped method, the raw input itself is processed.
        return (charSequence == null || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) ? charSequence : EmojiCompat.get().process(charSequence);
    }
}
