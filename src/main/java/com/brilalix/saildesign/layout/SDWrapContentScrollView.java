/*
 * A ScrollView that grows with its content up to maxHeight. onMeasure replaces the incoming height
 * spec with EXACTLY when the layout params give a positive height within the limit. Otherwise it
 * uses AT_MOST the smaller of the parent's size and maxHeight. setMaxHeight requests a new layout
 * only when the limit actually changes.
 */
package com.brilalix.saildesign.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class SDWrapContentScrollView extends ScrollView {
    /**
     * The default is 536870911, which still fits in the 30 size bits of a MeasureSpec.
     */
    public int maxHeight = Integer.MAX_VALUE / 4; // 默认最大高度

    public SDWrapContentScrollView(Context context) {
        // Only this context-only constructor turns over-scroll off; the attribute constructors
        // keep the inherited mode.
        super(context);
        setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
    }

    public SDWrapContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDWrapContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int finalHeightSpec;

        // 计算允许的最大高度
        int maxHeightAllowed = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? maxHeight : Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight);

        // For example, with maxHeight 500 and parent AT_MOST 800, a height of 300 gives EXACTLY
        // 300, while 700, match_parent or wrap_content give AT_MOST 500.
        if (params != null && params.height > 0 && params.height <= maxHeight) {
            // 有效的固定高度
            finalHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            // 自适应高度，但不超过最大值
            finalHeightSpec = MeasureSpec.makeMeasureSpec(maxHeightAllowed, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, finalHeightSpec);
    }

    // 设置最大高度限制
    public void setMaxHeight(int max) {
        if (this.maxHeight != max) {
            this.maxHeight = max;
            requestLayout(); // 触发重新布局
        }
    }
}
