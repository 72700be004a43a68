/*
 * A blank View whose height always equals the status bar height from SDStatusBarHelper, ignoring
 * the height spec, while its width follows the width spec through getDefaultSize.
 */
package com.brilalix.saildesign.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brilalix.saildesign.utils.SDStatusBarHelper;

public class SDStatusBarSpace extends View {

    public SDStatusBarSpace(Context context) {
        super(context);
    }

    public SDStatusBarSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDStatusBarSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Loaded on the first call and then reused by every instance.
        int height = SDStatusBarHelper.getStatusBarHeight(getContext());
        setMeasuredDimension(width, height);
    }

}
