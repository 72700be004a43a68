/*
 * A two-state toggle view that stretches a track drawable over the whole view and draws a square
 * thumb of handleSize inset at its left or right end. Attributes supply the drawables, the enabled
 * and checked state, the value strings and the accessibility settings. A touch UP after a consumed
 * DOWN flips checked, and state_checked is then added to the drawable state so stateful drawables
 * can change their look. Measurement uses exact sizes when given and dimension-resource defaults
 * otherwise, and accessibility events get the tip text for the current state.
 */
package com.brilalix.saildesign.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import com.brilalix.saildesign.R;

public class SDSwitch extends View implements Checkable {
    public String checkedValue;
    public String uncheckedValue;
    public Drawable thumbDrawable;
    public Drawable trackDrawable;
    /**
     * Side length of the thumb in pixels; 0 when the attribute is missing, which leaves the thumb
     * with empty bounds.
     */
    public int handleSize;
    public boolean checked;
    /**
     * Sizes from dimension resources that onMeasure uses for any dimension that is not EXACTLY.
     */
    public int defaultWidth, defaultHeight;
    public String checkedAccessibilityTips;
    public String uncheckedAccessibilityTips;

    public SDSwitch(Context context) {
        this(context, null);
    }

    public SDSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, defStyleAttr);
    }

    /**
     * The track fills the view, and the thumb is inset by (height - handleSize) / 2 on the top and
     * on the active side. Example: 100 x 40 with handle 32 puts it at (4, 4) when unchecked and at
     * (64, 4) when checked.
     */
    public final void drawSwitch(Canvas canvas) {
        // Draw track
        if (trackDrawable != null) {
            trackDrawable.setBounds(0, 0, getWidth(), getHeight());
            trackDrawable.draw(canvas);
        }

        // Draw handle
        if (thumbDrawable != null) {
            thumbDrawable.setBounds(0, 0, handleSize, handleSize);
            float translateStart;
            float translateTop;

            // Calculate how to draw the handle
            if (!isChecked()) {
                translateStart = (getHeight() - handleSize) / 2.f;
                translateTop = (getHeight() - handleSize) / 2.f;
            } else {
                translateStart = getWidth() - handleSize - (getHeight() - handleSize) / 2.f;
                translateTop = (getHeight() - handleSize) / 2.f;
            }

            canvas.translate(translateStart, translateTop);
            thumbDrawable.draw(canvas);
            // Translating back restores the canvas for anything drawn after this.
            canvas.translate(-translateStart, -translateTop);
        }
    }

    public final void loadAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SDSwitch, defStyle, R.style.SDSwitch);

        // These defaults come from resources, not from the styled attributes, so a style cannot
        // change them.
        defaultWidth = getResources().getDimensionPixelSize(R.dimen.sd_comp_switch_size_ctr_width);
        defaultHeight = getResources().getDimensionPixelSize(R.dimen.sd_comp_switch_size_ctr_height);

        boolean enabled = a.getBoolean(R.styleable.SDSwitch_android_enabled, true);
        // checked is assigned before setChecked is called, so that call sees no change and only
        // refreshes drawable state, and an XML checked value holds even when enabled is false.
        checked = a.getBoolean(R.styleable.SDSwitch_android_checked, checked);

        handleSize = a.getDimensionPixelSize(R.styleable.SDSwitch_sd_switch_handle_size, 0);
        trackDrawable = a.getDrawable(R.styleable.SDSwitch_sd_switch_track);
        thumbDrawable = a.getDrawable(R.styleable.SDSwitch_sd_switch_thumb);

        checkedValue = a.getString(R.styleable.SDSwitch_sd_switch_checked_value);
        uncheckedValue = a.getString(R.styleable.SDSwitch_sd_switch_un_checked_value);

        setEnabled(enabled);
        setChecked(checked);

        checkedAccessibilityTips = a.getString(R.styleable.SDSwitch_checkedAccessibilityTips);
        uncheckedAccessibilityTips = a.getString(R.styleable.SDSwitch_uncheckedAccessibilityTips);

        // Accessibility
        int importantForAccessibility = a.getInteger(R.styleable.SDSwitch_android_importantForAccessibility, IMPORTANT_FOR_ACCESSIBILITY_YES);
        boolean focusable = a.getBoolean(R.styleable.SDSwitch_android_focusable, true);
        boolean focusableInTouchMode = a.getBoolean(R.styleable.SDSwitch_android_focusableInTouchMode, true);

        setFocusable(focusable);
        setFocusableInTouchMode(focusableInTouchMode);
        setImportantForAccessibility(importantForAccessibility);

        a.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        int[] myDrawableState = getDrawableState();

        boolean needInvalidate = false;

        // Thumb
        if (thumbDrawable != null) {
            // The && skips setState on drawables that are not stateful; a redraw happens only when
            // some setState reports that the look changed.
            needInvalidate |= thumbDrawable.isStateful() && thumbDrawable.setState(myDrawableState);
        }
        // Track
        if (trackDrawable != null) {
            needInvalidate |= trackDrawable.isStateful() && trackDrawable.setState(myDrawableState);
        }

        if (needInvalidate) {
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // state_checked is added only when the view is both checked and enabled, so a disabled
        // checked switch shows the unchecked drawable state; extraSpace + 1 reserves room for it.
        if (isChecked() && isEnabled()) {
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, new int[]{android.R.attr.state_checked});
            return drawableState;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawSwitch(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST and UNSPECIFIED both fall back to the default size, even when an AT_MOST bound
        // is smaller.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : defaultWidth;
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : defaultHeight;

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // The tip matching the current state is added only when it is non-empty.
        if (isChecked()) {
            if (!TextUtils.isEmpty(checkedAccessibilityTips)) {
                event.getText().add(checkedAccessibilityTips);
            }
        } else {
            if (!TextUtils.isEmpty(uncheckedAccessibilityTips)) {
                event.getText().add(uncheckedAccessibilityTips);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                // Consuming DOWN is what makes the matching UP arrive here; MOVE, CANCEL and all
                // other actions return false, and a disabled view consumes nothing.
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_UP:
                    setChecked(!isChecked());
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    public void setCheckChangeListener(CheckChangeListener checkChangeListener) {
    }

    @Override
    public void setChecked(boolean checked) {
        // Changes are ignored while disabled, and an unchanged value does not redraw.
        if (isEnabled() && this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
        // Runs even when nothing changed, so onCreateDrawableState re-evaluates checked and
        // enabled together.
        refreshDrawableState();
    }

    public void setCheckedAccessibilityTips(String checkedAccessibilityTips) {
        this.checkedAccessibilityTips = checkedAccessibilityTips;
    }

    public void setCheckedValue(String checkedValue) {
        this.checkedValue = checkedValue;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
        invalidate();
    }

    public void setTrackDrawable(Drawable trackDrawable) {
        this.trackDrawable = trackDrawable;
        invalidate();
    }

    public void setUnCheckedAccessibilityTips(String uncheckedAccessibilityTips) {
        this.uncheckedAccessibilityTips = uncheckedAccessibilityTips;
    }

    public void setUnCheckedValue(String uncheckedValue) {
        this.uncheckedValue = uncheckedValue;
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so toggling does nothing while the view is disabled.
        setChecked(!checked);
    }

    public interface CheckChangeListener {

    }
}
