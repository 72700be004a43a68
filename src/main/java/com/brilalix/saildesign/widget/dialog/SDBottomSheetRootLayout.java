/*
 * Vertical linear layout that limits how large a bottom sheet's content can measure. Width is
 * capped at maxWidth, which defaults to the screen width. On tall containers, height is capped at
 * heightPercent of the available space.
 */
package com.brilalix.saildesign.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.brilalix.sail.util3.DisplayUtils;
import com.brilalix.saildesign.layout.SDLinearLayout;

public class SDBottomSheetRootLayout extends SDLinearLayout {

    public float heightPercent;

    public int maxWidth;

    /**
     * Height threshold, 640 dp by default; only available heights at or above it are scaled.
     */
    public int percentMinHeight;

    public SDBottomSheetRootLayout(Context context) {
        this(context, null);
    }

    public SDBottomSheetRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        percentMinHeight = DisplayUtils.dpToPxStatic(640);
        maxWidth = DisplayUtils.getScreenWidth(context);
        heightPercent = 0.8f;
    }

    public float getHeightPercent() {
        return heightPercent;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getPercentMinHeight() {
        return percentMinHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int realWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int realWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        if(realWidthSize > maxWidth){
            // Keeps the parent's measure mode and only lowers the size.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, realWidthMode);
        }
        int realHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (realHeightSize >= percentMinHeight) {
            // Example: 2000 px available, a 1920 px threshold and 0.8 give children an AT_MOST
            // spec of 1600 px. Below the threshold, the original height spec passes through
            // unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (realHeightSize * heightPercent), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * New values take effect on the next measure pass, since no layout is requested here.
     */
    public void setHeightPercent(float percent){
        this.heightPercent = percent;
    }
    public void setMaxWidth(int maxWidth){
        this.maxWidth = maxWidth;
    }
    public void setUsePercentMinHeight(int percentMinHeight){
        this.percentMinHeight = percentMinHeight;
    }
}
