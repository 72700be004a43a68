package com.brilalix.saildesign;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyleableIdsTest {
    @Test
    public void literalStyleableReadsThroughIndexFilledByName() {
        assertEquals(R.attr.sd_amount_unit, R.styleable.SDAmount[R.styleable.SDAmount_sd_amount_unit]);
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.sd_amount_unit, "u1").build();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SDAmount);
        assertEquals("u1", a.getString(R.styleable.SDAmount_sd_amount_unit));
        a.recycle();
    }
}
