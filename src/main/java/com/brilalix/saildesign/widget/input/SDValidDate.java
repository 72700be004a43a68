/*
 * A date input that replaces the superclass's BaseFilter with an ExpiryDateFilter and defaults to
 * the SDValidDate style. Because setFormatter re-sets the current text, any XML text is
 * reformatted by the new filter.
 */
package com.brilalix.saildesign.widget.input;

import android.content.Context;
import android.util.AttributeSet;

import com.brilalix.sail.filter.ExpiryDateFilter;
import com.brilalix.saildesign.R;

public class SDValidDate extends SDInput {
    public SDValidDate(Context context) {
        this(context, null);
    }

    public SDValidDate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDValidDate(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.SDValidDate);
    }

    public SDValidDate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setFormatter(new ExpiryDateFilter(this.inputView));
    }
}
