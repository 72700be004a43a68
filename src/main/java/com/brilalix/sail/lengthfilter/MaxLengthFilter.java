/*
 * Limits editable text to maxLength chars by trimming or rejecting each edit.
 */
package com.brilalix.sail.lengthfilter;

import android.text.InputFilter;
import android.text.Spanned;

import strings.StringDecoder;

public class MaxLengthFilter implements InputFilter {
    public final int maxLength;

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public CharSequence filter(CharSequence src, int sStart, int sEnd, Spanned d, int dStart, int dEnd) {
        // Room left once the replaced range is removed: with max 10, destination length 8, dStart
        // 3 and dEnd 5, keep is 10 - 6 = 4.
        int keep = maxLength - (d.length() - (dEnd - dStart));
        String rejected = StringDecoder.decode(15812);
        if (keep <= 0) {
            // no room left in the destination
            return rejected;
        }
        if (keep >= sEnd - sStart) {
            // Null tells the framework to accept the source unchanged.
            return null;
        }
        int end = keep + sStart;
        // do not cut a surrogate pair in half
        if (Character.isHighSurrogate(src.charAt(end - 1)) && --end == sStart) {
            return rejected;
        }
        return src.subSequence(sStart, end);
    }
}
