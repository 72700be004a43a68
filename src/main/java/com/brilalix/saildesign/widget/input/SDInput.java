/*
 * A labelled text field built on ConstraintLayout: a label on top, a horizontal row holding the
 * EditText and a clear icon (plus optional header and footer views), an underline below that row,
 * and helper text at the bottom. The constructors run a fixed sequence: read the internal default
 * style, read the XML attributes, then build, constrain and style the children in initViews. State
 * lives in public fields such as enabled, error, styleType, inputSize and clearable, along with
 * the resolved colors and sizes. The update methods combine these fields with isEnabled() and
 * focus to recolor the container, underline and helper text. Typed text passes through a single
 * InputFilter that delegates to the current TextFormatter.
 */
package com.brilalix.saildesign.widget.input;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.sail.filter.BaseFilter;
import com.brilalix.sail.filter.TextFormatter;
import androidx.core.content.ContextCompat;
import com.brilalix.sail.style.EditTextCompat;
import com.brilalix.sail.util3.DisplayUtils;
import com.brilalix.sail.util3.DrawableUtils;
import com.brilalix.sail.util3.TextViewUtils;
import com.brilalix.saildesign.R;
import com.brilalix.saildesign.layout.SDDivider;
import com.brilalix.saildesign.layout.SDLinearLayout;

import njawb.aj;

public class SDInput extends ConstraintLayout {

    /**
     * 输入框监听器
     */
    public interface InputListener {
    }

    /**
     * The underline widths are used as its height in pixels. updateUnderline picks one of them by
     * state.
     */
    public int lineWidthFocus;
    public int lineFocusColor;
    public int lineWidthDefault;
    public int lineDefaultColor;
    public int lineDisabledColor;
    public int lineWidthError;
    public int lineErrorColor;
    /**
     * Fill for the container when styleType is 0 or 1. That background has no border.
     */
    public ColorStateList backgroundColor;
    /**
     * The filled style (styleType 2) uses these colors. The error fill and error border apply only
     * while the view is enabled.
     */
    public ColorStateList filledBackgroundColor;
    public int filledBackgroundColorError;
    public int radiusDefault;
    public int radiusFilled;
    /**
     * Applied equally to all four sides of the container row.
     */
    public int padding;
    public int borderColorError;// 边框颜色-异常
    public ColorStateList borderColor;// 边框颜色-正常
    public ColorStateList inputTextColor;
    public int inputTextSizeMedium;
    public int inputTextLineHeightMedium;
    public int inputPaddingVMedium;
    public int inputPaddingHMedium;
    public int inputTextSizeSmall;
    public int inputTextLineHeightSmall;
    public int inputPaddingVSmall;
    public int inputPaddingHSmall;
    public ColorStateList labelTextColor;
    public int labelLineHeight;
    public int labelTextSize;
    public ColorStateList filledLabelTextColor;
    public int labelWeightFilled;
    /**
     * Applied as the label's bottom padding, not as a layout margin.
     */
    public int labelMarginBottom;
    public boolean showSoftInputOnFocus;
    // 控件
    public SDLinearLayout container;
    public SDDivider underline;
    public TextView labelView;
    public TextView helperView;
    public EditText inputView;
    /**
     * Holds only the most recent view passed to setFooterView; earlier footers stay in the row.
     */
    public View footerView;
    public ImageView closeIconView;
    /**
     * Called after the internal underline refresh on every focus change of the EditText.
     */
    public View.OnFocusChangeListener focusChangeListener;
    // 清除图标
    public Drawable closeIconDrawable;
    public boolean enabled;// 输入框是否可操作
    public boolean error;// 输入框是否异常
    public int hintColor;
    /**
     * Values other than 0, 1 and 2 leave the container without a background and keep the underline
     * hidden.
     */
    public int styleType;// 输入框样式:下划线0|无下划线1|填充2
    /**
     * 3 aligns right, 2 centers, and any other value, including the default 1, aligns left.
     */
    public int inputPosition;//// 输入框内容位置
    /**
     * 1 selects the medium text size and padding; any other value selects the small set.
     */
    public int inputSize;// 输入框尺寸
    /**
     * Only the initial XML value; getInputText reads the live EditText instead.
     */
    public String inputText;// 输入框内容
    public String labelText;// 标签文字
    public String hint;// 输入框提示语
    /**
     * Applied once in initViews; setLines changes the EditText but not this field.
     */
    public int lines = 1; // 输入框行数 默认1
    /**
     * No XML attribute is read for this, so initViews applies the unlimited default.
     */
    public int maxLines = Integer.MAX_VALUE; // 最大行数 默认无穷大
    /**
     * Pushed into the formatter by setFormatter, which setMaxLength calls again.
     */
    public int maxLength = Integer.MAX_VALUE; // 限制最大文字字数 默认无穷大
    /**
     * readAttributes always overwrites this, using InputType.TYPE_NULL (0) when the XML omits
     * android:inputType.
     */
    public int inputType = 1; // 输入框输入法
    public boolean clearable;//是否允许清除
    public String helperText; //校验提示语
    // 校验提示语相关参数
    public int helperTextColorDefault;
    public int helperTextColorDisabled;
    public int helperTextColorError;
    public int helperTextLineHeight;
    public int helperTextSize;
    public int helperTextMarginTop;
    /**
     * Must be non-null whenever setMaxLength runs, because setFormatter calls setMaxLength on it
     * first.
     */
    public TextFormatter formatter;
    public View headerView;

    public SDInput(Context context) {
        this(context, null);
    }

    public SDInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDInput(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.SDInput);
    }

    /**
     * The order matters: both attribute reads fill fields that initViews uses to build and style
     * the children. defStyleRes affects only the XML read; the internal defaults come from
     * getDefaultStyleRes().
     */
    public SDInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        readDefaultStyleAttributes();
        readAttributes(attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * 读取默认style中的属性
     */
    private void readDefaultStyleAttributes() {
        // Reads only the style returned by getDefaultStyleRes(), not the layout XML, so subclasses
        // can swap these defaults by overriding it. Missing dimensions and colors fall back to 0,
        // and missing color lists to null.
        TypedArray defaultAttrs = getContext().obtainStyledAttributes(getDefaultStyleRes(), R.styleable.SDInput_NotOpen);

        padding = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_padding, 0);
        backgroundColor = defaultAttrs.getColorStateList(R.styleable.SDInput_NotOpen_sd_input_background_color);
        filledBackgroundColor = defaultAttrs.getColorStateList(R.styleable.SDInput_NotOpen_sd_input_background_color_filled);
        filledBackgroundColorError = defaultAttrs.getColor(R.styleable.SDInput_NotOpen_sd_input_background_color_filled_error, 0);
        borderColor = defaultAttrs.getColorStateList(R.styleable.SDInput_NotOpen_sd_input_background_border_color);
        borderColorError = defaultAttrs.getColor(R.styleable.SDInput_NotOpen_sd_input_background_border_color_error, 0);
        radiusDefault = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_background_radius_default, 0);
        radiusFilled = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_background_radius_filled, 0);

        inputTextColor = defaultAttrs.getColorStateList(R.styleable.SDInput_NotOpen_sd_input_input_text_color);
        inputTextSizeMedium = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_input_text_size_medium, 0);
        inputTextLineHeightMedium = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_input_text_line_height_medium, 0);
        inputPaddingVMedium = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_input_text_padding_v_medium, 0);
        inputPaddingHMedium = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_input_text_padding_h_medium, 0);
        inputTextSizeSmall = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_input_text_size_small, 0);
        inputTextLineHeightSmall = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_input_text_line_height_small, 0);
        inputPaddingVSmall = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_input_text_padding_v_small, 0);
        inputPaddingHSmall = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_input_text_padding_h_small, 0);

        labelTextColor = defaultAttrs.getColorStateList(R.styleable.SDInput_NotOpen_sd_input_label_text_color);
        labelTextSize = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_label_text_size, 0);
        filledLabelTextColor = defaultAttrs.getColorStateList(R.styleable.SDInput_NotOpen_sd_input_label_text_color_filled);
        labelLineHeight = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_label_text_line_height, 0);
        // The weight is stored as a float and truncated; for example, 500.0 becomes 500, and a
        // missing value becomes 0.
        labelWeightFilled = (int) defaultAttrs.getFloat(R.styleable.SDInput_NotOpen_sd_input_label_text_weight_filled, 0);
        labelMarginBottom = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_label_text_margin_bottom, 0);

        lineFocusColor = defaultAttrs.getColor(R.styleable.SDInput_NotOpen_sd_input_color_line_focus, 0);
        lineDefaultColor = defaultAttrs.getColor(R.styleable.SDInput_NotOpen_sd_input_color_line_default, 0);
        lineDisabledColor = defaultAttrs.getColor(R.styleable.SDInput_NotOpen_sd_input_color_line_disabled, 0);
        lineErrorColor = defaultAttrs.getColor(R.styleable.SDInput_NotOpen_sd_input_color_line_error, 0);
        lineWidthFocus = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_width_line_focus, 0);
        lineWidthDefault = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_width_line_default, 0);
        lineWidthError = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_width_line_error, 0);

        hintColor = defaultAttrs.getColor(R.styleable.SDInput_NotOpen_sd_input_color_hint, 0);
        helperTextColorDefault = defaultAttrs.getColor(R.styleable.SDInput_NotOpen_sd_input_helper_text_color_default, 0);
        helperTextColorDisabled = defaultAttrs.getColor(R.styleable.SDInput_NotOpen_sd_input_helper_text_color_disabled, 0);
        helperTextColorError = defaultAttrs.getColor(R.styleable.SDInput_NotOpen_sd_input_helper_text_color_error, 0);
        helperTextSize = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_helper_text_size, 0);
        helperTextLineHeight = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_helper_text_line_height, 0);
        helperTextMarginTop = defaultAttrs.getDimensionPixelSize(R.styleable.SDInput_NotOpen_sd_input_helper_text_margin_top, 0);
        defaultAttrs.recycle();
    }

    /**
     * 读取style属性
     *
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Values resolve from the XML attributes first, then the theme's defStyleAttr, then
        // defStyleRes.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.SDInput, defStyleAttr, defStyleRes);
        styleType = attributes.getInt(R.styleable.SDInput_sd_input_style_type, 0);
        // Without an XML value, the size is medium (1) and styleType stays 0 (underline).
        inputSize = attributes.getInt(R.styleable.SDInput_sd_input_size, 1);
        inputText = attributes.getString(R.styleable.SDInput_sd_input_text);
        labelText = attributes.getString(R.styleable.SDInput_sd_input_label_text);
        hint = attributes.getString(R.styleable.SDInput_sd_input_hint);
        // Passing the current field as the default keeps 1 when the attribute is absent.
        lines = attributes.getInt(R.styleable.SDInput_sd_input_lines, lines);
        maxLength = attributes.getInt(R.styleable.SDInput_sd_input_max_length, Integer.MAX_VALUE);
        inputType = attributes.getInt(R.styleable.SDInput_android_inputType, InputType.TYPE_NULL);
        clearable = attributes.getBoolean(R.styleable.SDInput_sd_input_clearabled, false);
        error = attributes.getBoolean(R.styleable.SDInput_sd_input_error, false);
        helperText = attributes.getString(R.styleable.SDInput_sd_input_helper_text);
        inputPosition = attributes.getInt(R.styleable.SDInput_sd_input_position, 1);
        // This is only stored here; the View's own enabled flag changes when setEnabled runs at
        // the end of initViews.
        enabled = attributes.getBoolean(R.styleable.SDInput_android_enabled, true);// 可生效xml设置
        // 获取自定义属性，是否在获取焦点的时候显示软键盘。
        showSoftInputOnFocus = attributes.getBoolean(R.styleable.SDInput_sd_show_soft_input_on_focus, true);
        attributes.recycle();
    }

    /*
     初始化控件属性
     */
    private void initViews() {
        container = new SDLinearLayout(getContext());
        labelView = new TextView(getContext());
        // Inflating with this parent but without attaching lets the EditText be placed inside the
        // row container instead.
        inputView = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.sd_input_editview, this, false);
        closeIconView = new ImageView(getContext());
        underline = new SDDivider(getContext());
        helperView = new TextView(getContext());

        // IDs must be set before layoutChildren, because every constraint refers to a child by
        // getId(). The container has no fixed ID, so one is generated.
        container.setId(View.generateViewId());
        labelView.setId(R.id.sd_input_label_text);
        inputView.setId(R.id.sd_input_edit_view);
        closeIconView.setId(R.id.sd_dialog_close_close_id);
        underline.setId(R.id.sd_input_underline);
        helperView.setId(R.id.sd_input_helper_text);

        addView(labelView);
        container.setWeightSum(1f);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // 输入框
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(inputView, layoutParams);
        // 关闭按钮
        LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPxStatic(24), DisplayUtils.dpToPxStatic(24));
        container.addView(closeIconView, closeLayoutParams);
        addView(container);
        addView(underline);
        addView(helperView);
        // Runs only after all four children are added, so each constraint target exists in this
        // layout.
        layoutChildren();
        container.setPadding(padding, padding, padding, padding);
        updateContainerStyle();
        updateInputTextStyle();

        // Installed before setText(inputText) so the XML text passes through the formatter's
        // filter when it is set.
        setFormatter(new BaseFilter(inputView));

        inputView.setBackground(null);
        inputView.setText(inputText);
        // Posting defers the cursor move until queued work has run, so it uses the final text; for
        // "abc", the selection lands at 3.
        inputView.post(new Runnable() {
            @Override
            public void run() {
                inputView.setSelection(inputView.getText().length());
            }
        });
        inputView.setTextColor(inputTextColor);
        inputView.setHintTextColor(hintColor);
        inputView.setInputType(inputType);
        inputView.setLines(lines);
        inputView.setMaxLines(maxLines);
        inputView.setHint(hint);
        setInputPosition(inputPosition);
        // 输入框监听
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                notifyInputChanged(SDInput.this);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshing here shows the clear icon on the first typed character and hides it
                // once the last one is deleted.
                notifyInputChanged(SDInput.this);
                // 清空图标
                refreshCloseIcon(SDInput.this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyInputChanged(SDInput.this);
            }
        });
        closeIconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_input_close);
        closeIconDrawable.setBounds(0, 0, DisplayUtils.dpToPxStatic(18), DisplayUtils.dpToPxStatic(18));
        closeIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        closeIconView.setImageDrawable(closeIconDrawable);
        // The View keeps a single focus listener, so replacing this one on inputView directly
        // would stop the underline from following focus. The outer listener is read on each event,
        // so setFocusChangeListener takes effect at any time.
        inputView.setOnFocusChangeListener((v, hasFocus) -> {
            updateLineOnFocus(v, hasFocus);
            View.OnFocusChangeListener listener = focusChangeListener;
            if (listener != null) {
                listener.onFocusChange(v, hasFocus);
            }
        });
        updateCloseIconVisibility();
        // The text change also triggers the watcher's refresh, so the explicit visibility update
        // afterwards only repeats it.
        closeIconView.setOnClickListener(v -> {
            // 输入框内容清除
            inputView.setText(aj.b(2076));
            // 关闭图标
            updateCloseIconVisibility();
        });// 标签文字
        setLabelText(labelText);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        labelView.setPadding(0, 0, 0, labelMarginBottom);
        // Sizes the label to labelLineHeight after its text size is set, so the height follows
        // that size.
        TextViewUtils.padToFontHeight(labelView, labelLineHeight);
        TextViewUtils.applyTextStyle(labelView, labelLineHeight);
        // 下划线状态
        updateUnderline();
        // Applies the XML clearable flag; before this call the field was already read, but the
        // icon state is recomputed here.
        setClearAble(clearable);
        // 校验提示语
        updateHelperTextColor();
        setHelperText(helperText);
        helperView.setTextSize(TypedValue.COMPLEX_UNIT_PX, helperTextSize);
        // Adds the margin to the existing top padding instead of replacing it, so this must run
        // only once.
        helperView.setPadding(helperView.getPaddingLeft(), helperView.getPaddingTop() + helperTextMarginTop, helperView.getPaddingRight(), helperView.getPaddingBottom());
        TextViewUtils.padToFontHeight(helperView, helperTextLineHeight);
        TextViewUtils.applyTextStyle(helperView, helperTextLineHeight);
        // error检验
        setError(error);
        setEnabled(enabled);
        // 获取焦点的时候是否显示软键盘
        setShowSoftInputOnFocus(showSoftInputOnFocus);
    }

    /**
     * 焦点发生变化后，改变输入框下划线
     *
     * @param v        输入框
     * @param hasFocus 是否获取焦点
     */
    public void updateLineOnFocus(View v, boolean hasFocus) {
        updateUnderline();
    }

    /**
     * 是否设置可清空
     */
    public boolean isClearable() {
        return clearable;
    }

    /**
     * 设置布局关联
     */
    public final void layoutChildren() {
        LayoutParams labelViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams inputLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        LayoutParams underlineLayoutParams = new LayoutParams(0, DisplayUtils.dpToPxStatic(1));
        LayoutParams helperTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 标签
        labelViewLayoutParams.leftToLeft = LayoutParams.PARENT_ID;
        labelViewLayoutParams.topToTop = LayoutParams.PARENT_ID;
        labelViewLayoutParams.bottomToTop = container.getId();
        // 输入框
        inputLayoutParams.leftToLeft = LayoutParams.PARENT_ID;
        inputLayoutParams.topToBottom = labelView.getId();
        inputLayoutParams.bottomToTop = helperView.getId();
        inputLayoutParams.rightToRight = LayoutParams.PARENT_ID;
        // 校验提示语
        helperTextLayoutParams.topToBottom = container.getId();
        helperTextLayoutParams.leftToLeft = LayoutParams.PARENT_ID;
        helperTextLayoutParams.topToBottom = container.getId();
        helperTextLayoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        // 下划线（放到了输入框的底部）
        underlineLayoutParams.leftToLeft = container.getId();
        underlineLayoutParams.rightToRight = container.getId();
        underlineLayoutParams.topToBottom = container.getId();
        underlineLayoutParams.bottomToTop = helperView.getId();

        labelView.setLayoutParams(labelViewLayoutParams);
        container.setLayoutParams(inputLayoutParams);
        underline.setLayoutParams(underlineLayoutParams);
        helperView.setLayoutParams(helperTextLayoutParams);
    }

    /**
     * 更新关闭按钮的展示、隐藏
     */
    public final void updateCloseIconVisibility() {
        if (isClearable()) {
            if (inputView.getText().length() > 0) {
                closeIconView.setVisibility(VISIBLE);
            } else {
                closeIconView.setVisibility(GONE);
            }
        } else {
            closeIconView.setVisibility(GONE);
        }
    }

    /**
     * 切换校验提示语颜色
     */
    public final void updateHelperTextColor() {
        int helperTextColor;
        if (!isEnabled()) {
            helperTextColor = helperTextColorDisabled;
        } else {
            if (error) {
                helperTextColor = helperTextColorError;
            } else {
                helperTextColor = helperTextColorDefault;
            }
        }
        helperView.setTextColor(helperTextColor);
    }

    /**
     * 匹配输入框的设置和尺寸
     */
    public final void updateInputTextStyle() {
        if (inputSize == 1) {
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSizeMedium);
            inputView.setPadding(inputPaddingHMedium, inputPaddingVMedium, inputPaddingHMedium, inputPaddingVMedium);
            TextViewUtils.applyTextStyle(inputView, inputTextLineHeightMedium);
            TextViewUtils.padToFontHeight(inputView, inputTextLineHeightMedium);
        } else {
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSizeSmall);
            inputView.setPadding(inputPaddingHSmall, inputPaddingVSmall, inputPaddingHSmall, inputPaddingVSmall);
            TextViewUtils.applyTextStyle(inputView, inputTextLineHeightSmall);
            TextViewUtils.padToFontHeight(inputView, inputTextLineHeightSmall);
        }
    }

    /**
     * 切换容器样式
     */
    public final void updateContainerStyle() {
        GradientDrawable containerBackground = null;
        // 先把下划线隐藏
        underline.setVisibility(GONE);
        // 设置不同状态下输入框样式
        if (this.styleType == 2) {
            if (isEnabled() && error) {
                containerBackground = DrawableUtils.createRoundedDrawable(ColorStateList.valueOf(filledBackgroundColorError), ColorStateList.valueOf(borderColorError), DisplayUtils.dpToPxStatic(1), radiusFilled, null);
            } else {
                containerBackground = DrawableUtils.createRoundedDrawable(filledBackgroundColor, borderColor, DisplayUtils.dpToPxStatic(1), radiusFilled, null);
            }
            labelView.setTextColor(filledLabelTextColor);
            TextViewUtils.setFontWeight(labelView, labelWeightFilled);
        } else {
            if (this.styleType == 1 || this.styleType == 0) {
                containerBackground = DrawableUtils.createRoundedDrawable(backgroundColor, null, DisplayUtils.dpToPxStatic(1), radiusDefault, null);
                if (this.styleType == 0) {
                    underline.setVisibility(VISIBLE);
                }
                labelView.setTextColor(labelTextColor);
                TextViewUtils.setFontWeight(labelView, 400);
            }
        }

        container.setBackground(containerBackground);
    }

    /**
     * 根据变化自动设计下划线颜色和线宽
     */
    public final void updateUnderline() {
        LayoutParams layoutParams = (LayoutParams) underline.getLayoutParams();
        int underlineColor;
        if (!isEnabled()) {
            underlineColor = lineDisabledColor;
            layoutParams.height = lineWidthDefault;
        } else if (error) {
            underlineColor = lineErrorColor;
            layoutParams.height = lineWidthError;
        } else if (inputView.isFocused()) {
            underlineColor = lineFocusColor;
            layoutParams.height = lineWidthFocus;
        } else {
            underlineColor = lineDefaultColor;
            layoutParams.height = lineWidthDefault;
        }
        // 设置下划线颜色
        underline.setBackgroundColor(underlineColor);
        underline.setLayoutParams(layoutParams);
    }

    /* 输入状态改变时获取监听器，监听器未保存，始终为空 */
    public static InputListener notifyInputChanged(SDInput input) {
        return null;
    }

    /**
     * 刷新清除图标
     *
     * @param input
     */
    public static void refreshCloseIcon(SDInput input) {
        input.updateCloseIconVisibility();
    }

    public ImageView getCloseIconView() {
        return closeIconView;
    }

    /**
     * Called from the constructor before subclass fields are initialized, so overrides must return
     * a constant style.
     */
    public int getDefaultStyleRes() {
        return R.style.SDInput_N0OpenDef;
    }

    public View getFooterView() {
        return this.footerView;
    }

    public View getHeaderView() {
        return this.headerView;
    }

    public String getHelperText() {
        return helperText;
    }

    public TextView getHelperView() {
        return helperView;
    }

    public InputListener getInputListener() {
        return null;
    }

    /**
     * Reads the live EditText, so it reflects typing and formatter output rather than the
     * inputText field.
     */
    public String getInputText() {
        return inputView.getText().toString();
    }

    /**
     * Reads the EditText, so it reflects setInputType calls, which leave the inputType field
     * unchanged.
     */
    public int getInputType() {
        return inputView.getInputType();
    }

    public EditText getInputView() {
        return inputView;
    }

    public TextView getLabelView() {
        return labelView;
    }

    /**
     * Returns the laid-out line count of the current text, not the value passed to setLines;
     * before the first layout this is 0.
     */
    public int getLines() {
        return inputView.getLineCount();
    }

    /**
     * Returns the stored limit that setFormatter passes to the formatter.
     */
    public int getMaxLength() {
        return maxLength;
    }

    public int getMaxLines() {
        return inputView.getMaxLines();
    }

    /**
     * Recomputes the icon immediately, so enabling clearing on a field that already has text shows
     * the icon at once.
     */
    public void setClearAble(boolean clearable) {
        this.clearable = clearable;
        updateCloseIconVisibility();
    }

    /**
     * super.setEnabled runs first so isEnabled() inside the update methods already returns the new
     * value. The flag is then pushed to every child.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        container.setEnabled(enabled);
        inputView.setEnabled(enabled);
        labelView.setEnabled(enabled);
        helperView.setEnabled(enabled);
        underline.setEnabled(enabled);
        updateContainerStyle();
        updateUnderline();
        updateHelperTextColor();
    }

    /**
     * Refreshes every style that depends on the error flag. The error look appears only while the
     * field is enabled.
     */
    public void setError(boolean error) {
        this.error = error;
        updateContainerStyle();
        updateInputTextStyle();
        updateHelperTextColor();
        updateUnderline();
    }

    /**
     * 过滤器
     *
     * @param filters
     */
    public void setFilters(InputFilter[] filters) {
        inputView.setFilters(filters);
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * 添加尾部
     *
     * @param view
     * @param layoutParams
     */
    public void setFooterView(View view, LinearLayout.LayoutParams layoutParams) {
        this.footerView = view;
        container.addView(view, layoutParams);
        invalidate();
    }

    /**
     * The formatter receives the current maxLength first; a null formatter fails at that call.
     */
    public void setFormatter(TextFormatter formatter) {
        this.formatter = formatter;
        this.formatter.setMaxLength(getMaxLength());
        // This is the EditText's only filter, replacing any filters set earlier. It reads
        // this.formatter on every edit.
        inputView.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    return this.formatter.filter(source, start, end, dest, dstart, dend, true);
                }
        });
        // Setting the text to itself re-runs the existing text through the new filter, so it is
        // reformatted and clipped to the limit.
        inputView.setText(inputView.getText().toString());
        inputView.post(new Runnable() {
            @Override
            public void run() {
                inputView.setSelection(inputView.getText().length());
            }
        });
    }

    /**
     * 添加头部
     *
     * @param view
     * @param layoutParams
     */
    public void setHeaderView(View view, LinearLayout.LayoutParams layoutParams) {
        this.headerView = view;
        container.addView(view, 0, layoutParams);
        invalidate();
    }

    /**
     * Null or empty text hides the helper view with GONE, so it takes no space below the row.
     */
    public void setHelperText(String helperText) {
        this.helperText = helperText;
        if (!TextUtils.isEmpty(helperText)) {
            helperView.setVisibility(VISIBLE);
        } else {
            helperView.setVisibility(GONE);
        }
        helperView.setText(helperText);
    }

    /**
     * 输入框提示语
     *
     * @param hint
     */
    public void setHint(String hint) {
        this.inputView.setHint(hint);
    }

    public void setInputListener(InputListener listener) {
    }

    public void setInputPosition(int position) {
        this.inputPosition = position;
        if (position == 3) {
            inputView.setGravity(Gravity.RIGHT);
        } else if (position == 2) {
            inputView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            inputView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * 设置输入框尺寸
     *
     * @param inputSize
     */
    public void setInputSize(int inputSize) {
        this.inputSize = inputSize;
        updateInputTextStyle();
    }

    /**
     * As in initViews, the cursor moves to the end after the text and any formatting are applied.
     */
    public void setInputText(String text) {
        this.inputView.setText(text);
        this.inputView.post(new Runnable() {
            @Override
            public void run() {
                inputView.setSelection(inputView.getText().length());
            }
        });
    }

    public void setInputType(int inputType) {
        inputView.setInputType(inputType);
    }

    /**
     * 标签文字
     *
     * @param labelText
     */
    public void setLabelText(String labelText) {
        this.labelText = labelText;
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setVisibility(VISIBLE);
        } else {
            labelView.setVisibility(GONE);
        }
        labelView.setText(labelText);
    }

    public void setLines(int lines) {
        inputView.setLines(lines);
    }

    /**
     * Re-installs the current formatter so that the new limit applies to future input and to the
     * text already shown.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setFormatter(formatter);
    }

    public void setMaxLines(int maxLines) {
        inputView.setMaxLines(maxLines);
    }

    public void setMinLines(int minLines) {
        inputView.setMinLines(minLines);
    }

    /**
     * 设置是否在获取焦点的时候显示软键盘
     */
    public void setShowSoftInputOnFocus(boolean canShowKeyboard) {
        this.showSoftInputOnFocus = canShowKeyboard;
        EditTextCompat.setSoftInputShown(inputView, canShowKeyboard);
    }

    /**
     * Only the container style is refreshed; the underline colors and widths keep their current
     * state.
     */
    public void setStyleType(int styleType) {
        this.styleType = styleType;
        this.updateContainerStyle();
    }
}
