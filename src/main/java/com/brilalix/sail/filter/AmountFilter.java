/*
 * Formats amount input in an EditText as each edit arrives. filter splices the edit into the
 * current text, strips separators, and checks the result against a regex built from integerDigits
 * and decimalDigits. It then hands valid text to formatAmount, which clamps the value to the
 * maximum held in pattern, reformats it with DecimalFormat, writes it into the view and places the
 * cursor. normalizeDecimals and matchesFormat serve that clamp, and the busy flag spans one filter
 * call. setMaxLength from BaseFilter must run before any edit, since formatAmount reads
 * lengthLimit.
 */
package com.brilalix.sail.filter;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import strings.StringDecoder;

public class AmountFilter extends BaseFilter {
    public final String presetText = StringDecoder.decode(19508);
    /**
     * Set for the length of one filter call; a nested call made while it is set returns null at
     * once and leaves the flag for the outer call to clear.
     */
    public boolean busy = false;
    
    public String pattern;
    public int decimalDigits;
    public boolean padDecimals;
    /**
     * The constructor always overwrites this default, and filter resets any value of zero or less
     * to 19 and keeps it.
     */
    public int integerDigits = 19;

    public AmountFilter(EditText editText, String pattern, int decimalDigits, boolean padDecimal, int intDigits){
        super(editText);
        this.decimalDigits = Math.max(decimalDigits, 0);
        this.pattern = pattern;
        this.padDecimals = padDecimal;
        this.integerDigits = intDigits;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend, boolean nextValueValid) {
        if (busy)
            return null;
        busy = true;

        String oldSrc = dest.toString();
        String newSrc = source.subSequence(start, end).toString();

        String separator = StringDecoder.decode(19509);
        String rawString;
        int rawIndex = -1;
        // Deleting exactly the separator also removes the character before it: with dstart 3 and
        // dend 4 the text keeps positions 0 to 1 and everything from 4, and rawIndex 2 becomes the
        // cursor.
        if (isDeletion(source, start, end) && separator.contentEquals(dest.subSequence(dstart, dend))) {
            rawIndex = dstart - 1;
            rawString = dest.subSequence(0, rawIndex) + dest.subSequence(dend, dest.length()).toString();
        } else {
            rawString = oldSrc.substring(0, dstart) + newSrc + oldSrc.substring(dend);
        }
        String emptyText = StringDecoder.decode(19510);
        // Separators are stripped from both the inserted text and the whole new value before
        // validation and formatting.
        String filterSeparatorSrc = newSrc.replace(separator, emptyText);
        String filterSeparatorRaw = rawString.replaceAll(separator, emptyText);
        final EditText editText = (EditText) textRef.get();
        
        // An edit that leaves nothing but separators clears the field and puts the cursor at 0,
        // unless nextValueValid is true, in which case null is returned and the field is left
        // alone.
        if (TextUtils.isEmpty(filterSeparatorRaw)) {
            if (!nextValueValid) {
                editText.setText(emptyText);
                editText.setSelection(0);
                busy = false;
                return emptyText;
            } else {
                busy = false;
                return null;
            }
        }

        if (integerDigits <= 0) {
            integerDigits = 19;
        }

        // The regex is rebuilt on every call from decoded pieces around integerDigits and
        // decimalDigits, so setter changes apply from the next edit.
        final Pattern pattern = Pattern.compile(StringDecoder.decode(19511) + integerDigits + StringDecoder.decode(19512) + decimalDigits + StringDecoder.decode(19513));
        Matcher matcher = pattern.matcher(filterSeparatorRaw);

        // A rejected value is dropped by rewriting the field with its current text and cursor and
        // returning the empty text.
        if (!matcher.matches()) {
            refreshText(editText);
            busy = false;
            return emptyText;
        }

        CharSequence formattedString = formatAmount(editText, filterSeparatorSrc, oldSrc, dstart, dend, filterSeparatorRaw, rawIndex);
        busy = false;
        return formattedString;
    }

    /**
     * Returns the text written into the field; a suppliedIndex of 0 or more comes from a separator
     * deletion and fixes the cursor directly.
     */
    public String formatAmount(final EditText editText, String newInput, String oldInput, int keyStart, int keyEnd, String input, int suppliedIndex){
        String outputValue;
        String separator = StringDecoder.decode(19514);
        String suffix = StringDecoder.decode(19515);
        String rawString = input.replaceAll(separator, suffix);
        String decimalPoint = StringDecoder.decode(19516);
        if(rawString.startsWith(decimalPoint)){
            rawString = StringDecoder.decode(19517) + rawString;
        }
        boolean isProcessed = rawString.equals(input);
        if(!isProcessed)
            input = rawString;
        // A trailing decimal point is cut off before parsing and re-added as the suffix, so a
        // point just typed stays visible.
        if(input.endsWith(decimalPoint)){
            input = input.substring(0, input.length() - 1);
            suffix = decimalPoint;
        }
        boolean processValue = false;
        double amount = Double.parseDouble(input);
        // Clamp the amount to the configured maximum value
        if (matchesFormat(pattern)) {
            // The pattern field holds the maximum, trimmed here to decimalDigits; exceeding it
            // sets processValue, which later sends the cursor to the end.
            String parseString = normalizeDecimals(pattern);
            double maxAmount = Double.parseDouble(parseString);
            if(amount > maxAmount){
                processValue = true;
                input = parseString;
            }
        }
        StringBuilder strBuf = new StringBuilder();
        strBuf.append(StringDecoder.decode(19518));
        // Fraction digits kept equal those typed, capped at decimalDigits: three typed with
        // decimalDigits 2 gives 2, and DecimalFormat rounds the extra digit away.
        int decimalIndex = input.indexOf(decimalPoint);
        int preferedDecimalDigit = 0;
        if(decimalIndex != -1){
            preferedDecimalDigit = input.length() - 1 - decimalIndex;
            preferedDecimalDigit = Math.min(preferedDecimalDigit, decimalDigits);
            for (int i = 0; i < preferedDecimalDigit; i++) {
                if(i == 0){
                    strBuf.append(decimalPoint);
                }
                strBuf.append(StringDecoder.decode(19519));
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(strBuf.toString());
        // The minimum fraction count keeps typed trailing zeros that the format would otherwise
        // drop.
        decimalFormat.setMinimumFractionDigits(preferedDecimalDigit);
        outputValue = decimalFormat.format(Double.parseDouble(input)) + suffix;
        if(outputValue.length() > lengthLimit.getMaxLength()){
            outputValue = outputValue.substring(0, lengthLimit.getMaxLength());
        }
        editText.setText(outputValue);
        if(suppliedIndex >= 0){
            int newSelectionIndex = Math.min(editText.getText().length(), suppliedIndex);
            editText.setSelection(newSelectionIndex);
            return outputValue;
        }
        int extraIndex = 0;
        // extraIndex is how many more pieces the decoded split regex finds in the new text than in
        // the old, so 3 against 2 moves the cursor one further; a clamped or rewritten value puts
        // the cursor at the end instead.
        if(isProcessed && !processValue) {
            String splitRegex = StringDecoder.decode(19520);
            String[] filterOriginalStr = oldInput.split(splitRegex);
            String[] filterCurrentStr = outputValue.split(splitRegex);
            extraIndex = filterCurrentStr.length - filterOriginalStr.length;
        } else {
            editText.setSelection(editText.getText().length());
            return outputValue;
        }
        // With keyStart 4, one inserted character and extraIndex 1, the cursor lands at 6, clamped
        // to the text length.
        int newSelectionIndex = Math.min(editText.getText().length(), Math.max(0, keyStart + newInput.length() + extraIndex));
        editText.setSelection(newSelectionIndex);
        return outputValue;
    }
    
    public final String normalizeDecimals(String inputStr){
        StringBuilder strBuff = new StringBuilder(inputStr);
        String decimalPoint = StringDecoder.decode(19521);
        if(inputStr.endsWith(decimalPoint)){
            inputStr = strBuff.toString();
            inputStr = inputStr.replace(decimalPoint, StringDecoder.decode(19522));
            strBuff = new StringBuilder(inputStr);
        }
        int targetIndex = strBuff.indexOf(decimalPoint);
        if(targetIndex != -1){
            int curDecimalDigit = strBuff.length() - 1 - targetIndex;
            // Extra fraction digits are cut, not rounded: three digits with decimalDigits 2 keeps
            // the first two.
            if(curDecimalDigit > decimalDigits){
                strBuff = new StringBuilder(strBuff.substring(0, targetIndex + decimalDigits + 1));
            }
        }
        // With padDecimals set, a decoded string is appended to a value without a decimal point,
        // and decoded characters are appended after a shorter fraction.
        if(padDecimals){
            if(!strBuff.toString().contains(decimalPoint)){
                strBuff.append(StringDecoder.decode(19523));
            }else{
                targetIndex = strBuff.indexOf(decimalPoint);
                if(targetIndex != -1){
                    int curDecimalDigit = strBuff.length() - 1 - targetIndex;
                    if(curDecimalDigit < decimalDigits){
                        for (int i = curDecimalDigit; i <= decimalDigits; i++) {
                            strBuff.append(StringDecoder.decode(19524));
                        }       
                    }
                }
                
            }
        }
        return strBuff.toString();
    }
    
    /**
     * Returns false for null or empty input, otherwise whether the whole string matches a regex
     * built around decimalDigits.
     */
    public final boolean matchesFormat(String input){
        if(TextUtils.isEmpty(input)){
            return false;
        }
        final Pattern pattern = Pattern.compile(StringDecoder.decode(19525) + decimalDigits + StringDecoder.decode(19526));
        Matcher matcher = pattern.matcher(input);

        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    public void setPadDecimals(boolean padDecimals){
        this.padDecimals = padDecimals;
    }

    public void setIntegerDigits(int digits){
        this.integerDigits = digits;
    }
    
    public void setPattern(String pattern){
        this.pattern = pattern;
    }
}
