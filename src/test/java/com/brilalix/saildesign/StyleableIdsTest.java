package com.brilalix.saildesign;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.brilalix.saildesign.layout.SDLinearLayout;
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

    @Test
    public void generalRadiusRoundsEveryCornerUnlessOneIsGivenItsOwn() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.sd_radius, "8px")
                .addAttribute(R.attr.sd_radius_left_top, "2px").build();
        SDLinearLayout layout = new SDLinearLayout(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(2, layout.shapeHelper.radiusLeftTop);
        assertEquals(8, layout.shapeHelper.radiusRightTop);
        assertEquals(8, layout.shapeHelper.radiusLeftBottom);
        assertEquals(8, layout.shapeHelper.radiusRightBottom);
    }
}
