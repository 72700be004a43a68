/*
 * Formats card number input as the user types. filter splices each edit into the current text,
 * removes separators, validates the result against a decoded regex and passes it to
 * formatCardNumber. That method inserts a separator after every fourth character, trims the text
 * to the length limit, writes it into the field and moves the cursor past any separators added
 * ahead of it. setMaxLength must have been called first, and busy spans one filter call.
 */
package com.brilalix.sail.filter;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import strings.StringDecoder;

public class CardNumberFilter extends BaseFilter {
    public final String presetText = StringDecoder.decode(17806);
    public boolean busy = false;

    public CardNumberFilter(EditText editText) {
        super(editText);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend, boolean nextValueValid) {
        // Guards against re-entry while the text is being rewritten
        if(busy){
            // Unlike the amount filter, a nested call clears busy itself before returning null.
            busy = false;
            return null;
        }
        busy = true;
        
        final EditText editDateText = (EditText) textRef.get();
        String newInput = source.toString().substring(start, end);
        String newValueRaw = splice(newInput, dest, dstart, dend);
        final String separator = StringDecoder.decode(17807);
        int selectionIndex = -1;
        // Deleting only the separator also removes the character before it, and dstart minus 1
        // becomes the fixed cursor.
        if (isDeletion(source, start, end) && separator.contentEquals(dest.subSequence(dstart, dend))) {
            selectionIndex = dstart - 1;
            newValueRaw = dest.subSequence(0, selectionIndex) + dest.subSequence(dend, dest.length()).toString();
        }

        final String emptyText = StringDecoder.decode(17808);
        final String newInputFiltered = newInput.replaceAll(separator, emptyText);
        final String newValueFiltered = newValueRaw.replaceAll(separator, emptyText);
        // If nothing but separators remains, the field is cleared with the cursor at 0, unless
        // nextValueValid is true, in which case null is returned and the field is left.
        if (TextUtils.isEmpty(newValueFiltered)) {
            if (!nextValueValid) {
                editDateText.setText(emptyText);
                editDateText.setSelection(0);
                busy = false;
                return emptyText;
            }else{
                busy = false;
                return null;
            }
        }

        final Pattern pattern = Pattern.compile(StringDecoder.decode(17809));
        final Matcher matcher = pattern.matcher(newValueFiltered);

        // Input that fails the regex is rejected by rewriting the field with its current text and
        // cursor.
        if (!matcher.matches()) {
            refreshText(editDateText);
            busy = false;
            return emptyText;
        }
        CharSequence formattedString = formatCardNumber(editDateText, newInputFiltered, dest.toString(), dstart, dend, newValueFiltered, selectionIndex);
        busy = false;
        return formattedString;
    }

    public final CharSequence formatCardNumber(final EditText editCardText,
                                          String newInput, String oldValue, int keyStart,
                                          int keyEnd, String valueRaw, int suppliedIndex) {
        if (valueRaw == null || valueRaw.length() == 0) {
            return valueRaw;
        } else {
            StringBuilder midStringBuilder = new StringBuilder();
            for(int i = 0; i < valueRaw.length(); i++) {
                midStringBuilder.append(valueRaw.charAt(i));
                // Separators go after positions 4, 8 and so on, so eight characters also get one
                // at the end.
                if((i + 1) % 4 == 0){
                    midStringBuilder.append(StringDecoder.decode(17810));
                }
            }
            valueRaw = midStringBuilder.toString();
            if (valueRaw.length() > lengthLimit.getMaxLength()) {
                valueRaw = valueRaw.substring(0, lengthLimit.getMaxLength());
            }
            editCardText.setText(valueRaw);
            if(suppliedIndex >= 0){
                int newSelectionIndex = Math.min(editCardText.getText().length(), suppliedIndex);
                editCardText.setSelection(newSelectionIndex);
                return valueRaw;
            }
            // Count the separators inserted in front of the cursor
            int currentLen;
            int startSearchIndex = keyStart + 1;
            int extraIndex = 0;
            for (currentLen = startSearchIndex; currentLen <= (keyStart + newInput.length()); currentLen++) {
                // Example: one character typed at keyStart 3 checks position 4 only, where 4 mod 5
                // is 4, so extraIndex becomes 1 and the cursor lands at 5, just past the new
                // separator.
                if ((currentLen == startSearchIndex && currentLen >= 4 && (currentLen + extraIndex) % 5 == 0) || (currentLen >= 4 && (currentLen + extraIndex) % 5 == 4)) {
                    extraIndex++;
                }
            }
            int newSelectionIndex = Math.min(editCardText.getText().length(), Math.max(0, keyStart + newInput.length() + extraIndex));
            editCardText.setSelection(newSelectionIndex);
            return valueRaw;
        }
    }
}
