/*
 * Wraps an inflated password field with an eye icon that toggles between masked and plain text.
 * Every constructor runs init, which reads the hint attribute, inflates and attaches the binding,
 * and applies the current eyesOpen state. Clicks on the icon flip that state. The inner field is
 * an InputRectBgView, exposed through getEditText.
 */
package com.brilalix.biz.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.ecs.baselibrary.databinding.ViewInputPsdViewBinding;
import com.brilalix.sail.jvm.Preconditions;

import decoder.StringDecoder;

/**
 * InputRectPsdView
 */
public final class InputRectPsdView extends FrameLayout {

    public ViewInputPsdViewBinding viewBinding;
    /**
     * False by default, so the field starts masked.
     */
    public boolean eyesOpen;

    public InputRectPsdView(Context context) {
        super(context);
        init(context, null);
    }

    public InputRectPsdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public InputRectPsdView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init(context, attributeSet);
    }

    /**
     * When open, the field shows plain text with the closed-eye icon; when closed, it masks the
     * text and shows the open-eye icon.
     */
    private final void setEyesState(ViewInputPsdViewBinding viewInputPsdViewBinding) {
        if (eyesOpen) {
            viewInputPsdViewBinding.etPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewInputPsdViewBinding.ivEyesPas.setImageResource(R.drawable.icon_eyes_close);
        } else {
            viewInputPsdViewBinding.etPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewInputPsdViewBinding.ivEyesPas.setImageResource(R.drawable.icon_eyes_open);
        }
    }

    public final void init(Context context, AttributeSet attributeSet) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(2744));
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet,
            R.styleable.InputRectPsdViewAttr);
        Preconditions.checkNotNullExpressionValue(obtainStyledAttributes, StringDecoder.decode(2745));

        int resourceId = obtainStyledAttributes.getResourceId(R.styleable.InputRectPsdViewAttr_hint, 0);
        // Recycled before inflation; only the resource id is kept, and 0 means no hint was given.
        obtainStyledAttributes.recycle();

        // Inflated without attaching so that addView attaches the root once.
        setViewBinding(ViewInputPsdViewBinding.inflate(LayoutInflater.from(context), this, false));
        addView(getViewBinding().getRoot());

        if (resourceId != 0) {
            getViewBinding().etPsd.setHint(context.getString(resourceId));
        }

        // Any android:tag set on this view in XML is copied onto the inner field.
        Object tag = getTag();
        if (tag != null) {
            getViewBinding().etPsd.setTag(tag);
        }

        setEyesState(getViewBinding());
        getViewBinding().ivEyesPas.setOnClickListener(view -> toggleEyes(this, view));
    }

    /**
     * Flips the state, reapplies the transformation and icon, then moves the cursor to the end of
     * the text, or to 0 when there is no text.
     */
    public static final void toggleEyes(InputRectPsdView inputRectPsdView, View view) {
        inputRectPsdView.eyesOpen = !inputRectPsdView.eyesOpen;
        inputRectPsdView.setEyesState(inputRectPsdView.getViewBinding());
        inputRectPsdView.getViewBinding().etPsd.setSelection((inputRectPsdView.getViewBinding().etPsd.getText()
            != null ? inputRectPsdView.getViewBinding().etPsd.getText().length() : 0));
    }

    public final boolean getEyesOpen() {
        return eyesOpen;
    }

    /**
     * Stores the flag only; the display updates the next time setEyesState runs, which happens on
     * an icon click.
     */
    public final void setEyesOpen(boolean eyesOpen) {
        this.eyesOpen = eyesOpen;
    }

    public final void setViewBinding(ViewInputPsdViewBinding viewInputPsdViewBinding) {
        Preconditions.checkNotNullParameter(viewInputPsdViewBinding, StringDecoder.decode(2748));
        this.viewBinding = viewInputPsdViewBinding;
    }

    /**
     * Throws through Preconditions when no binding has been assigned yet; init assigns one in
     * every constructor.
     */
    public final ViewInputPsdViewBinding getViewBinding() {
        ViewInputPsdViewBinding viewInputPsdViewBinding = viewBinding;
        if (viewInputPsdViewBinding != null) {
            return viewInputPsdViewBinding;
        }
        Preconditions.throwUninitializedPropertyAccessException(StringDecoder.decode(2747));
        return null;
    }

    /**
     * Returns the inner InputRectBgView, so callers can drive its focus and error backgrounds.
     */
    public final InputRectBgView getEditText() {
        InputRectBgView inputRectBgView = getViewBinding().etPsd;
        Preconditions.checkNotNullExpressionValue(inputRectBgView, StringDecoder.decode(2746));
        return inputRectBgView;
    }
}
