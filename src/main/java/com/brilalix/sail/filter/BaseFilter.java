/*
 * Base for the field formatters: it holds the EditText weakly, limits length through a
 * MaxLengthFilter created by setMaxLength, and supplies splice, isDeletion and refreshText for
 * subclasses. Its own filter returns the length filter's result when nextValueValid is true;
 * otherwise it writes the spliced text into the view itself and returns a decoded result.
 */
package com.brilalix.sail.filter;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import com.brilalix.sail.lengthfilter.MaxLengthFilter;
import strings.StringDecoder;

public class BaseFilter implements TextFormatter {
    /**
     * A weak reference, so get can return null once the view is gone; filter then returns the
     * empty result.
     */
    public WeakReference textRef;
    public MaxLengthFilter lengthLimit;

    public BaseFilter(EditText editText) {
        this.textRef = new WeakReference(editText);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend, boolean nextValueValid) {
        if (nextValueValid)
            return lengthLimit.filter(source, start, end, dest, dstart, dend);
        final EditText textView = (EditText) textRef.get();
        final String emptyResult = StringDecoder.decode(17827);
        if (textView == null) {
            return emptyResult;
        }
        CharSequence newInput = lengthLimit.filter(source, start, end, dest, dstart, dend);
        // A null from the length filter is taken to mean the inserted slice is kept whole.
        if (newInput == null) {
            newInput = source.subSequence(start, end);
        }

        String newValue = splice(newInput, dest, dstart, dend);

        // Update the edit text with our new changes.
        textView.setText(newValue);

        // Update the selection to be the next expected cursor position based on
        // the user's action.
        int newSelectionIndex = Math.min(Math.max(0, isDeletion(newInput, start, end) ? dstart : dstart + newInput.length()), textView.getText().length());
        textView.setSelection(newSelectionIndex);

        return emptyResult;
    }

    @Override
    public void setMaxLength(int maxLength) {
        lengthLimit = new MaxLengthFilter(maxLength);
    }

    /**
     * Replaces positions keyStart up to keyEnd of the old value: four old characters, keyStart 1,
     * keyEnd 3 and one new character give three characters.
     */
    public String splice(CharSequence newInput, CharSequence oldValue, int keyStart, int keyEnd){
        String inputSpliced = oldValue.toString();
        String charSpliceStr = newInput.toString();
        return inputSpliced.substring(0, keyStart) +
                charSpliceStr +
                inputSpliced.substring(keyEnd);
    }

    public boolean isDeletion(CharSequence newInput, int start, int end) {
        return (TextUtils.isEmpty(newInput) && (end - start) <= 0);
    }

    /**
     * Rewrites the current text and restores the selection start, which subclasses use to reject
     * an edit.
     */
    public void refreshText(EditText editText) {
        String text = editText.getText().toString();
        int index = editText.getSelectionStart();
        editText.setText(text);
        editText.setSelection(index);
    }
}
