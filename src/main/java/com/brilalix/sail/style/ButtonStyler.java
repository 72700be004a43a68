/*
 * Styles SDButton-like TextViews from theme attributes. getStyleRes turns a numeric style type
 * into a default style resource. applyStyleType uses that resource both for the text color and for
 * reading background, border and corner attributes into a new background drawable. applySize reads
 * padding and text attributes, and pads the view when a custom line height is set. Each method
 * walks only the attributes that are present, then recycles its TypedArray.
 */
package com.brilalix.sail.style;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import com.brilalix.sail.util3.StyleApplier;
import com.brilalix.sail.util3.TextViewUtils;
import com.brilalix.saildesign.R;
import com.brilalix.saildesign.widget.SDButton;

public abstract class ButtonStyler {
    /**
     * Maps 16 to Filled, 32 to Outlined and 48 to Text; any other value, including 0, falls back
     * to Filled.
     */
    public static int getStyleRes(int styleType) {
        if (styleType == 16) {
            return R.style.SDButton_StyleType_Filled;
        }
        if (styleType == 32) {
            return R.style.SDButton_StyleType_Outlined;
        }
        if (styleType == 48) {
            return R.style.SDButton_StyleType_Text;
        }
        return R.style.SDButton_StyleType_Filled;
    }

    /**
     * Starts from the view's current paddings, so attributes that are absent keep those values.
     * The padding is written once at the end, after any line-height adjustment.
     */
    public static void applySize(TextView textView, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = textView.getContext().obtainStyledAttributes(attrs, R.styleable.SDButtonSize, defStyleAttr, defStyleRes);
        int indexCount = obtainStyledAttributes.getIndexCount();
        int paddingLeft = textView.getPaddingLeft();
        int paddingRight = textView.getPaddingRight();
        int paddingTop = textView.getPaddingTop();
        int paddingBottom = textView.getPaddingBottom();
        int lineHeight = 0;
        // getIndex yields only the attributes set in XML or in the style, so each branch runs at
        // most once per attribute that is given.
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == R.styleable.SDButtonSize_android_paddingLeft) {
                paddingLeft = obtainStyledAttributes.getDimensionPixelSize(index, paddingLeft);
            } else if (index == R.styleable.SDButtonSize_android_paddingRight) {
                paddingRight = obtainStyledAttributes.getDimensionPixelSize(index, paddingRight);
            } else if (index == R.styleable.SDButtonSize_android_paddingTop) {
                paddingTop = obtainStyledAttributes.getDimensionPixelSize(index, paddingTop);
            } else if (index == R.styleable.SDButtonSize_android_paddingBottom) {
                paddingBottom = obtainStyledAttributes.getDimensionPixelSize(index, paddingBottom);
            } else if (index == R.styleable.SDButtonSize_android_textSize) {
                // The size is in raw pixels, as is the fallback 14.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, obtainStyledAttributes.getDimensionPixelSize(index, 14));
            } else if (index == R.styleable.SDButtonSize_sd_text_font_weight) {
                TextViewUtils.setFontWeight(textView, obtainStyledAttributes.getInt(index, 400));
            } else if (index == R.styleable.SDButtonSize_sd_text_font_line_height) {
                // Kept as well as applied, because the padding step below needs it; it stays 0
                // when the attribute is absent.
                lineHeight = obtainStyledAttributes.getDimensionPixelSize(index, textView.getLineHeight());
                TextViewCompat.setLineHeight(textView, lineHeight);
            } else if (index == R.styleable.SDButtonSize_android_textStyle) {
                textView.setTypeface(null, obtainStyledAttributes.getInt(index, 0));
            }
        }
        // Padding is added only when a custom line height is taller than the font's own spacing;
        // otherwise the paddings read above are applied unchanged.
        if (lineHeight > 0) {
            int fontLineHeight = textView.getPaint().getFontMetricsInt(null);
            // For example, a 24px line over 19px of font spacing gives (24-19)/2 = 2px extra on
            // top and on bottom; integer division drops the odd pixel.
            if (lineHeight - fontLineHeight > 0) {
                // Split the extra line height evenly between top and bottom padding
                int extraPadding = (lineHeight - fontLineHeight) / 2;
                textView.setPadding(paddingLeft, paddingTop + extraPadding, paddingRight, paddingBottom + extraPadding);
            } else {
                textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        } else {
            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // Recycled only after the last read, since a TypedArray must not be used once it is
        // recycled.
        obtainStyledAttributes.recycle();
    }

    /**
     * The text color is applied before the background and from the same style resource, so both
     * follow the chosen style type unless the XML overrides them.
     */
    public static void applyStyleType(SDButton button, AttributeSet attributeSet, int defStyleAttr, int buttonType, boolean isRound) {
        int styleRes = getStyleRes(buttonType);
        StyleApplier.applyTextColor(button, attributeSet, defStyleAttr, styleRes);
        TypedArray obtainStyledAttributes = button.getContext().obtainStyledAttributes(attributeSet, R.styleable.SDButtonStyleType, defStyleAttr, styleRes);
        int indexCount = obtainStyledAttributes.getIndexCount();
        int borderWidth = 0;
        int radius = 0;
        ColorStateList backgroundColor = null;
        ColorStateList borderColor = null;
        // Any attribute that is left out keeps a null color, or a border width or radius of zero.
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == R.styleable.SDButtonStyleType_sd_background_color) {
                backgroundColor = obtainStyledAttributes.getColorStateList(index);
            } else if (index == R.styleable.SDButtonStyleType_sd_border_color) {
                borderColor = obtainStyledAttributes.getColorStateList(index);
            } else if (index == R.styleable.SDButtonStyleType_sd_border_width) {
                borderWidth = obtainStyledAttributes.getDimensionPixelSize(index, 0);
            } else if (index == R.styleable.SDButtonStyleType_sd_radius) {
                radius = obtainStyledAttributes.getDimensionPixelSize(index, 0);
            }
        }
        // A fresh drawable is built on every call and replaces the button's whole background.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setStroke(borderWidth, borderColor);
        if (isRound) {
            // An extreme radius rounds the corners as far as the bounds allow, so round buttons
            // ignore sd_radius.
            gradientDrawable.setCornerRadius(Float.MAX_VALUE);
        } else {
            gradientDrawable.setCornerRadius(radius);
        }
        button.setBackground(gradientDrawable);
        obtainStyledAttributes.recycle();
    }
}
