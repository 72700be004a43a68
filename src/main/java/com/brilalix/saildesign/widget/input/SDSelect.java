/*
 * A selection field that looks like an SDInput but cannot be typed into. After the superclass
 * builds the field, configureReadOnlyInput turns off typing, focus and the long-press menu, and a
 * 16dp selection icon is appended as the footer. Clicks on the inner EditText are forwarded to the
 * listener set on this view.
 */
package com.brilalix.saildesign.widget.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import com.brilalix.sail.util3.DisplayUtils;
import com.brilalix.saildesign.R;

public class SDSelect extends SDInput {

    public SDSelect(Context context) {
        this(context, null);
    }

    public SDSelect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.SDInput);
    }

    public SDSelect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // This runs after the superclass has applied the XML inputType, so TYPE_NULL always
        // replaces it here.
        configureReadOnlyInput();
        footerView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPxStatic(16), DisplayUtils.dpToPxStatic(16));
        layoutParams.rightMargin = DisplayUtils.dpToPxStatic(12);
        setFooterView(footerView, layoutParams);
        ((ImageView) footerView).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_input_select));
    }

    /**
     * 初始化不可编辑输入框，这里的不可编辑指的是不能编辑文字，但是可以点击。
     */
    public final void configureReadOnlyInput() {
        inputView.setCursorVisible(false); // 隐藏光标
        inputView.setInputType(InputType.TYPE_NULL); // 禁用软键盘
        inputView.setFocusable(false); // 不可聚焦
        inputView.setFocusableInTouchMode(false); // 在触摸模式下不可聚焦
        inputView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;// 禁止长按
            }
        });
    }

    /**
     * 将点击事件同时附加到输入框上。
     *
     * @param onClickListener The callback that will run
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        inputView.setOnClickListener((v) -> {
            if (onClickListener != null) {
                onClickListener.onClick(this);
            }
        });
        super.setOnClickListener(onClickListener);
    }

    /**
     * Like the search icon, this relies on the footer remaining an ImageView.
     */
    public void setSelectIcon(Drawable icon) {
        ((ImageView) footerView).setImageDrawable(icon);
    }

}
