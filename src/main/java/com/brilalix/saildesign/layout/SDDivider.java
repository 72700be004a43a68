/*
 * A plain View used as a divider: its constructors chain down to the four-argument one, which
 * fills the background with the sd_divider_bg color resource, read once at construction.
 */
package com.brilalix.saildesign.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brilalix.saildesign.R;

public class SDDivider extends View {
    public SDDivider(Context context) {
        this(context, null);
    }

    public SDDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SDDivider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setBackgroundColor(getResources().getColor(R.color.sd_divider_bg));
    }

}
