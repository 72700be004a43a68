/*
 * Edit text that swaps among default, focused and error background drawables and keeps at least
 * 10dp of horizontal padding; focus changes are relayed to an optional listener.
 */
package com.brilalix.biz.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.listener.OnEditFocusListener;
import com.brilalix.sail.util4.DimenConverter;

import decoder.StringDecoder;

/**
 * 输入框
 */
public final class InputRectBgView extends AppCompatEditText {

    public OnEditFocusListener editFocusListener;

    /**
     * 焦点改变事件
     *
     * @param hasFocus 是否获得焦点
     */
    public final void updateFocusState(boolean hasFocus) {
        if (hasFocus) {
            setCursorVisible(true);
            CharSequence text = getText();
            // Puts the cursor after the last character; an empty or null text gives position 0.
            setSelection(text != null ? text.length() : 0);
            setBackgroundResource(R.drawable.shape_input_bg_foucus);
        } else {
            setCursorVisible(false);
            setBackgroundResource(R.drawable.shape_input_bg_default);
        }

        // The listener is notified after the cursor and background are updated, both when focus is
        // gained and when it is lost.
        OnEditFocusListener listener = editFocusListener;
        if (listener != null) {
            listener.onFocusChanged(hasFocus);
        }
    }

    /**
     * 设置焦点监听
     */
    public final void setEditOnFocusListener(OnEditFocusListener listener) {
        this.editFocusListener = listener;
    }

    /**
     * 设置背景为不正确
     */
    public final void setErrorBg() {
        // The error background stays until updateFocusState or initView sets another drawable.
        setBackgroundResource(R.drawable.shape_input_bg_error);
    }

    public final void initView(Context context, AttributeSet attributeSet) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(19576));
        // Padding is raised only when both sides are under 10dp: left 4dp and right 4dp both
        // become 10dp, while left 12dp and right 0 stays unchanged.
        if (getPaddingLeft() < DimenConverter.INSTANCE.dpToPx(context, 10.0f) &&
            getPaddingRight() < DimenConverter.INSTANCE.dpToPx(context, 10.0f)) {
            setPadding(DimenConverter.INSTANCE.dpToPx(context, 10.0f), getPaddingTop(),
                DimenConverter.INSTANCE.dpToPx(context, 10.0f), getPaddingBottom());
        }
        // Applied last, so it replaces any background set in XML.
        setBackgroundResource(R.drawable.shape_input_bg_default);
    }

    public InputRectBgView(Context context) {
        super(context);
        initView(context, null);
    }

    public InputRectBgView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    public InputRectBgView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        initView(context, attributeSet);
    }

}
