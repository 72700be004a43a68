/*
 * Checkbox view that adds nothing to AppCompatCheckBox. Each constructor passes its arguments
 * straight to the matching superclass constructor, so attributes and styling behave exactly as in
 * the parent.
 */
package com.brilalix.saildesign.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

public class SDCheckBox extends AppCompatCheckBox {

    public SDCheckBox(@NonNull Context context) {
        super(context);
    }

    public SDCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SDCheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
