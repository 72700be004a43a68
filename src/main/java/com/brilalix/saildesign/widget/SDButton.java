/*
 * An AppCompatButton styled from XML attributes and rounded through a RoundCornerHelper. Every
 * constructor reaches initView, which clears the default minimum sizes, all caps and font padding,
 * and creates the helper. initView then reads the SDButton attributes and hands size and style
 * type to ButtonStyler before setting gravity and typeface. onMeasure routes both specs through
 * the helper like the layout classes. setSize and setStyleType reapply size or style at runtime
 * without attributes.
 */
package com.brilalix.saildesign.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.brilalix.sail.roundlayout.RoundCornerHelper;
import com.brilalix.sail.style.ButtonStyler;
import com.brilalix.saildesign.R;

public class SDButton extends AppCompatButton {
    public RoundCornerHelper shapeHelper;

    public SDButton(Context context) {
        this(context, null);
    }

    public SDButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setMinWidth(0);
        setMinHeight(0);
        setAllCaps(false);
        setIncludeFontPadding(false);

        // The helper is created before applyAttributes, so it exists before any measure pass;
        // defStyleRes is fixed at 0.
        shapeHelper = new RoundCornerHelper(context, attrs, defStyleAttr, 0, this);

        applyAttributes(attrs, defStyleAttr, 0);
    }

    public final void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SDButton, defStyleAttr, defStyleRes);
        int size = 0;
        int styleType = 16;
        boolean isRound = true;
        int textStyle = -1;
        int gravity = Gravity.CENTER;
        // Only attributes actually set in XML or in the styles are visited, so each local
        // otherwise keeps its default: size 0, style type 16, round, no text style (-1) and
        // centered.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.SDButton_sd_button_size) {
                size = typedArray.getInt(attr, size);
            } else if (attr == R.styleable.SDButton_sd_button_style) {
                styleType = typedArray.getInt(attr, styleType);
            } else if (attr == R.styleable.SDButton_sd_button_is_round) {
                isRound = typedArray.getBoolean(attr, isRound);
            } else if (attr == R.styleable.SDButton_android_textStyle) {
                textStyle = typedArray.getInt(attr, textStyle);
            } else if (attr == R.styleable.SDButton_android_gravity) {
                gravity = typedArray.getInt(attr, gravity);
            }
        }
        // Size is applied before the style type, and gravity and text style come after both, so
        // the values read here for those last two settings are the final ones.
        applySize(attrs, defStyleAttr, size);
        applyStyle(attrs, defStyleAttr, styleType, isRound);
        setGravity(gravity);
        // A value of -1 means no textStyle attribute was set, so the current typeface is left
        // untouched.
        if (textStyle != -1) {
            setTypeface(null, textStyle);
        }
        typedArray.recycle();
    }

    // size: 1 为小号，0 为普通
    public final void applySize(AttributeSet attrs, int defStyleAttr, int size) {
        // Any size other than 0 or 1 changes nothing.
        if (size == 1) {
            ButtonStyler.applySize(this, attrs, defStyleAttr, R.style.SDButton_Size_Small);
        } else if (size == 0) {
            ButtonStyler.applySize(this, attrs, defStyleAttr, R.style.SDButton_Size_Normal);
        }
    }

    public final void applyStyle(AttributeSet attrs, int defStyleAttr, int styleType, boolean isRound) {
        ButtonStyler.applyStyleType(this, attrs, defStyleAttr, styleType, isRound);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = shapeHelper.clampWidth(widthMeasureSpec);
        heightMeasureSpec = shapeHelper.clampHeight(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 按测量结果重新计算，若有变化则再测量一次
        int newWidth = shapeHelper.ensureMinWidth(widthMeasureSpec, getMeasuredWidth());
        int newHeight = shapeHelper.ensureMinHeight(heightMeasureSpec, getMeasuredHeight());
        if (widthMeasureSpec != newWidth || heightMeasureSpec != newHeight) {
            super.onMeasure(newWidth, newHeight);
        }
    }

    /**
     * This passes null attributes and 0 as the default style attribute through the same path used
     * at construction.
     */
    public void setSize(int size) {
        applySize(null, 0, size);
    }

    public void setStyleType(int styleType, boolean isRound) {
        applyStyle(null, 0, styleType, isRound);
    }
}
