/*
 * A search field: an SDInput with a 24dp search icon appended to the end of the input row. The
 * superclass constructor builds and styles the whole field first; this constructor then adds the
 * icon as the footer, after the clear icon, with a 12dp right margin.
 */
package com.brilalix.saildesign.widget.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import com.brilalix.sail.util3.DisplayUtils;
import com.brilalix.saildesign.R;

public class SDSearch extends SDInput {

    public interface OnSearchClickListener {
    }

    public SDSearch(Context context) {
        this(context, null);
    }

    public SDSearch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.SDInput);
    }

    public SDSearch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    // 初始化视图
    private void initViews() {
        footerView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPxStatic(24), DisplayUtils.dpToPxStatic(24));
        layoutParams.rightMargin = DisplayUtils.dpToPxStatic(12);
        setFooterView(footerView, layoutParams);
        ((ImageView) footerView).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_input_search));
        footerView.setOnClickListener((v) -> {
            // 点击搜索图标不做处理
        });
    }

    public void setOnClickSearchListener(OnSearchClickListener onClick) {
    }

    /**
     * This assumes footerView still holds an ImageView. A non-ImageView footer set through
     * setFooterView would make this cast fail.
     */
    public void setSearchIcon(Drawable icon) {
        ((ImageView) footerView).setImageDrawable(icon);
    }
}
