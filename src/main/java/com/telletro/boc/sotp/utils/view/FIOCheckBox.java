package com.telletro.boc.sotp.utils.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box of the soft-token screens.
 */
public class FIOCheckBox extends AppCompatCheckBox {
    public FIOCheckBox(Context context) {
        super(context);
    }

    public FIOCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
