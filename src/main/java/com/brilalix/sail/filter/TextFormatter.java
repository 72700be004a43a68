/*
 * Contract shared by the formatters: filter an edit against the current text, and set a maximum
 * length.
 */
package com.brilalix.sail.filter;

import android.text.Spanned;

public interface TextFormatter {
    CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend, boolean nextValueValid);

    void setMaxLength(int maxLength);
}
