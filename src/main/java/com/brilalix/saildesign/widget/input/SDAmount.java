/*
 * Turns the SDInput text field into an amount entry with an optional unit label shown as the
 * header view and input shaped by an AmountFilter. The constructor order matters: style-only
 * attributes for the unit label are read first, then layout attributes for max value, unit,
 * padding and integer digits, and only then does initViews build the label and filter from those
 * fields. Each setter stores its value, passes it to the formatter when that is an AmountFilter,
 * and sets the text again so the filter reapplies. Losing focus can pad the fraction, and
 * getAmount rewrites the text for callers.
 */
package com.brilalix.saildesign.widget.input;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalix.sail.filter.AmountFilter;
import com.brilalix.sail.util3.TextViewUtils;
import com.brilalix.saildesign.R;

import decoder.StringDecoder;

/**
 * amount input view with unit.
 */
public class SDAmount extends SDInput {
    public TextView unitView;
    public String unit;
    public String maxValue;
    public boolean autoPadFractionDigits;
    /**
     * Constructors overwrite this default, because readAttributes falls back to 19 when the
     * attribute is absent.
     */
    public int intMaximumDigits = Integer.MAX_VALUE;
    /**
     * Fixed at 2, and used by both the AmountFilter and the padding loop in updateLineOnFocus.
     */
    public final int decimalDigits = 2;
    public int textSize;
    public ColorStateList unitTextColor;
    public int unitWeight;
    public int unitLineHeight;

    public SDAmount(Context context) {
        this(context, null);
    }

    public SDAmount(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDAmount(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.SDAmount);
    }

    public SDAmount(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Both reads must come before initViews, which builds the unit view and filter from the
        // fields they fill.
        readDefaultStyleAttributes();
        readAttributes(attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        unitView = new TextView(getContext());
        unitView.setTextColor(unitTextColor);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // setUnit dereferences unitView, so it has to run after the TextView is created above.
        setUnit(unit);

        TextViewUtils.setFontWeight(unitView, unitWeight);
        TextViewUtils.applyTextStyle(unitView, unitLineHeight);
        TextViewUtils.padToFontHeight(unitView, unitLineHeight);

        setHeaderView(unitView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // maxValue is null here when the layout gives no max value attribute.
        setFormatter(new AmountFilter(inputView, maxValue, decimalDigits, isAutoPadFractionDigits(), intMaximumDigits));
    }

    @Override
    public void updateLineOnFocus(View view, boolean focused) {
        super.updateLineOnFocus(view, focused);
        // Checks this view's own focus, not the focused argument.
        if (isFocused()) {
            inputView.setCursorVisible(true);
        }

        // pad the fraction part to the fixed number of decimals once focus is lost
        if (autoPadFractionDigits && !focused) {
            StringBuilder sb = new StringBuilder(inputView.getText().toString());
            // Empty text is left as is, so a blank field stays blank after padding.
            if (!TextUtils.isEmpty(sb.toString())) {
                if (sb.toString().contains(StringDecoder.decode(5171))) {
                    int index = sb.indexOf(StringDecoder.decode(5171));
                    // count is the number of characters after the first marker. For example, text
                    // of length 5 with the marker at index 3 gives count 1, so the loop appends
                    // once to reach 2.
                    int count = sb.length() - 1 - index;
                    for (int i = count; i < decimalDigits; i++) {
                        sb.append(StringDecoder.decode(5172));
                    }
                } else {
                    // Without the marker, one fixed suffix is appended instead of looping.
                    sb.append(StringDecoder.decode(5173));
                }
                inputView.setText(sb.toString());
            }
        }
    }

    public final void readDefaultStyleAttributes() {
        // Reads from the default style resource only, so these unit-label values come from the
        // style and not from layout XML.
        TypedArray typedArray = getContext().obtainStyledAttributes(getDefaultStyleRes(), R.styleable.SDAmount_NotOpen);

        unitTextColor = typedArray.getColorStateList(R.styleable.SDAmount_NotOpen_sd_amount_unit_text_color);
        textSize = typedArray.getDimensionPixelSize(R.styleable.SDAmount_NotOpen_sd_amount_unit_text_size, 0);
        unitLineHeight = typedArray.getDimensionPixelSize(R.styleable.SDAmount_NotOpen_sd_amount_unit_text_line_height, 0);
        // The weight is stored as a float and truncated to an int.
        unitWeight = (int) typedArray.getFloat(R.styleable.SDAmount_NotOpen_sd_amount_unit_text_weight, 0);
        typedArray.recycle();
    }

    public final void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SDAmount, defStyleAttr, defStyleRes);

        maxValue = typedArray.getString(R.styleable.SDAmount_sd_amount_max_value);
        unit = typedArray.getString(R.styleable.SDAmount_sd_amount_unit);

        autoPadFractionDigits = typedArray.getBoolean(R.styleable.SDAmount_sd_amount_auto_pad_fraction_digits,false);

        // Defaults to 19 integer digits when the attribute is absent.
        intMaximumDigits = typedArray.getInt(R.styleable.SDAmount_sd_amount_int_maximum_digits, 19);
        typedArray.recycle();
    }

    public boolean isAutoPadFractionDigits() {
        return autoPadFractionDigits;
    }

    public String getAmount(){
        // Replaces every occurrence of one string with another. Empty text then returns that same
        // replacement string.
        String str = inputView.getText().toString().replace(StringDecoder.decode(5174), StringDecoder.decode(5175));
        if (TextUtils.isEmpty(str)) {
            return StringDecoder.decode(5175);
        }
        if(str.endsWith(StringDecoder.decode(5176))) {
            // The ending check only triggers this, but the replace changes every occurrence, not
            // just the trailing one.
            str = str.replace(StringDecoder.decode(5176), StringDecoder.decode(5175));
        }
        return str;
    }

    @Override
    public int getDefaultStyleRes() {
        return R.style.SDAmount_N0OpenDef;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setAutoPadFractionDigits(boolean autoPadFractionDigits) {
        this.autoPadFractionDigits = autoPadFractionDigits;

        // The formatter may have been replaced through setFormatter, so the new setting is only
        // pushed to an AmountFilter.
        if(formatter instanceof AmountFilter){
            ((AmountFilter)formatter).setPadDecimals(isAutoPadFractionDigits());
            // Setting the text to itself runs the current text through the filter again with the
            // new setting.
            inputView.setText(inputView.getText());
        }
    }

    public void setIntMaximumDigits(int intMaximumDigits) {
        this.intMaximumDigits = intMaximumDigits;

        if(formatter instanceof AmountFilter){
            ((AmountFilter) formatter).setIntegerDigits(intMaximumDigits);
            inputView.setText(inputView.getText());
        }
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;

        if(formatter instanceof AmountFilter){
            ((AmountFilter) formatter).setPattern(maxValue);
            inputView.setText(inputView.getText());
        }
    }

    public void setUnit(String unit) {
        this.unit = unit;
        // Both null and empty hide the label with GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(unit)) {
            unitView.setVisibility(VISIBLE);
            unitView.setText(this.unit);
        } else {
            unitView.setVisibility(GONE);
        }
    }
}
