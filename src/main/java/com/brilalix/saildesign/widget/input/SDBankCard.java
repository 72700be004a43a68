/*
 * Turns the SDInput text field into a bank card number entry by installing a CardNumberFilter on
 * its input view.
 */
package com.brilalix.saildesign.widget.input;

import android.content.Context;
import android.util.AttributeSet;

import com.brilalix.sail.filter.CardNumberFilter;
import com.brilalix.saildesign.R;

/**
 * bank card number input based on SDInput
 */
public class SDBankCard extends SDInput {

    public SDBankCard(Context context) {
        this(context, null);
    }

    public SDBankCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDBankCard(Context context, AttributeSet attrs, int defStyleAttr) {
        // Without an explicit style resource, the SDBankCard style is used.
        this(context, attrs, defStyleAttr, R.style.SDBankCard);
    }

    public SDBankCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // inputView is only available after the super constructor has built it, so the filter is
        // attached here.
        setFormatter(new CardNumberFilter(inputView));
    }
}
