/*
 * A PIN-style input that keeps EditText for typing but hides the real text and cursor, then paints
 * its own underline per item, the characters or dots, and a blinking cursor in onDraw. The
 * constructor runs initStyleAttrs for style defaults, loadAttributes for layout overrides on top
 * of them, and then initPaints, which needs both. onMeasure either keeps an exact width and sets
 * exactWidth, so onDraw spreads the items over it, or sizes the view from the item width, height
 * and margin. A CursorBlinker posted on the view flips cursorShown every 500 ms, and focus, window
 * focus and attach/detach start or cancel it. Input length is capped at itemCount by a
 * LengthFilter.
 */
package com.brilalix.saildesign.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.brilalix.saildesign.R;

import java.lang.reflect.Field;

import decoder.StringDecoder;

public class SDPasswordEditText extends AppCompatEditText {
    /**
     * One of the three conditions onDraw checks before drawing the cursor, with focus and
     * cursorShown; the layout attribute can turn it off.
     */
    public boolean showCursor = true;
    public Paint textPaint, underlinePaint, cursorPaint;
    public CursorBlinker blinkTask;
    /**
     * Blink phase flipped by CursorBlinker.run; the cursor is painted only while this is true.
     */
    public boolean cursorShown;
    /**
     * Rounded rectangle in cursorColor, turned into a cursorWidth by cursorHeight bitmap on every
     * draw that shows the cursor.
     */
    public GradientDrawable cursorDrawable;

    /**
     * The width and height of each item on the screen.
     */
    public int itemWidth, itemHeight;

    /**
     * The width of the underline drawn under each item.
     */
    public int drawnItemWidth;

    /**
     * The number of items on the screen.
     */
    public int itemCount;

    /**
     * The spacing between items.
     */
    public int itemMargin;

    /**
     * The thickness of the underline for an empty item and for an entered item
     */
    public int underlineThickness, underlineThicknessEntered;

    /**
     * The color of the underscore when it is not error.
     */
    public int underlineColor;

    /**
     * The color of the underscore when it is error.
     */
    public int underlineErrorColor;

    /**
     * Whether to display an error.
     */
    public boolean isError;

    /**
     * Display mode; 1 draws dots instead of the characters
     */
    public int passwordMode;

    /**
     * The size and color of the dot of the password
     */
    public int dotRadius, dotColor;

    /**
     * Measurement, text and cursor settings
     */
    public boolean exactWidth;
    public int textSize, textColor, cursorColor;
    /**
     * onDraw may overwrite cursorHeight: 0, or a value taller than itemHeight, becomes half of
     * itemHeight, so itemHeight 80 gives 40.
     */
    public float cursorWidth, cursorHeight, cursorRadius;

    /**
     * set the number of items
     */
    public void setCount(int count) {
        this.itemCount = count;
        // Replaces the length filter, so new input stops at count characters; onDraw shows at most
        // count characters whatever the text holds.
        this.setMaxEms(count);
        invalidate();
    }

    /**
     * Set the spacing of the items.
     */
    public void setItemMargin(int margin) {
        this.itemMargin = margin;
        invalidate();
    }

    /**
     * Keeps the real text transparent; the characters are drawn in onDraw.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(Color.TRANSPARENT);
        invalidate();
    }

    /**
     * set this will show error
     */
    public void setError(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    /**
     * set mode
     */
    public void setMode(int mode) {
        this.passwordMode = mode;
        invalidate();
    }

    /**
     * Use the value of MaxEms to qualify the maximum number of items.
     */
    @Override
    public void setMaxEms(int ems) {
        // The only filter left afterwards is this LengthFilter, so any InputFilter set earlier is
        // dropped, and ems never reaches super, so no ems-based sizing happens.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ems)});
    }

    public int getCount() {
        return itemCount;
    }

    public int getItemMargin() {
        return itemMargin;
    }

    public int getMode() {
        return passwordMode;
    }

    public SDPasswordEditText(Context context) {
        this(context, null);
    }

    public SDPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initStyleAttrs fills the fields from the fixed style, loadAttributes
     * reads layout values using those fields as fallbacks, and initPaints copies the combined
     * values into paints and the length filter.
     */
    public SDPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStyleAttrs();
        loadAttributes(attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        // With no platform background, only the custom underlines mark the items.
        setBackground(null);
        // itemCount at this point already includes any layout override, so the length cap matches
        // the number of drawn items.
        setMaxEms(itemCount);
        setCursorVisible(false);
        // The override ignores the argument, so the textColor field from the style stays the
        // colour onDraw uses.
        setTextColor(Color.TRANSPARENT);
        setFocusableInTouchMode(true);
        disableTextSelection(this);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setColor(underlineColor);
        // This is only the starting stroke, because onDraw sets the colour and width again for
        // every item.
        underlinePaint.setStrokeWidth(underlineThickness);

        cursorDrawable = new GradientDrawable();
        cursorDrawable.setCornerRadius(cursorRadius);
        cursorDrawable.setColor(cursorColor);

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(cursorColor);
    }

    private void setInsertionDisabled(EditText editText) {
        try {
            // Reads a TextView field whose name comes from StringDecoder and sets two boolean
            // fields, also named that way, on the object it holds to false. Any reflection failure
            // is printed and swallowed, so the widget keeps working either way.
            Field textViewField = TextView.class.getDeclaredField(StringDecoder.decode(18992));
            textViewField.setAccessible(true);
            Object fieldValue = textViewField.get(editText);

            // Clear two boolean flags on the object held by the TextView field
            Class<?> targetClass = Class.forName(StringDecoder.decode(18993));
            Field firstFlagField = targetClass.getDeclaredField(StringDecoder.decode(18994));
            firstFlagField.setAccessible(true);
            firstFlagField.set(fieldValue, false);

            Field secondFlagField = targetClass.getDeclaredField(StringDecoder.decode(18995));
            secondFlagField.setAccessible(true);
            secondFlagField.set(fieldValue, false);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Consumes long clicks, applies setInsertionDisabled on every touch down, and installs an
     * action-mode callback that refuses to start a selection menu.
     */
    public final void disableTextSelection(EditText editText) {
        if (editText == null) {
            return;
        }

        try {
            editText.setOnLongClickListener(v -> true);
            editText.setLongClickable(false);
            editText.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setInsertionDisabled(editText);
                }
                // Returning false leaves the event to the EditText, so a tap still focuses it and
                // brings up the keyboard.
                return false;
            });

            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                }

                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning false here cancels creation of the selection action mode.
                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public final void initStyleAttrs() {
        // A null AttributeSet means these values come only from the SDPasswordEditView style, not
        // from layout XML. Missing dimensions read as 0 and missing colours as transparent.
        TypedArray a = getContext().obtainStyledAttributes(null, R.styleable.SDPasswordEditText_NotOpen, 0, R.style.SDPasswordEditView);
        textSize = a.getDimensionPixelSize(R.styleable.SDPasswordEditText_NotOpen_sd_password_text_size, 0);
        textColor = a.getColor(R.styleable.SDPasswordEditText_NotOpen_sd_password_text_color, Color.TRANSPARENT);
        itemWidth = a.getDimensionPixelSize(R.styleable.SDPasswordEditText_NotOpen_sd_password_item_width, 0);
        itemHeight = a.getDimensionPixelSize(R.styleable.SDPasswordEditText_NotOpen_sd_password_item_height, 0);
        cursorColor = a.getColor(R.styleable.SDPasswordEditText_NotOpen_sd_password_cursor_color, Color.TRANSPARENT);
        cursorWidth = a.getDimensionPixelSize(R.styleable.SDPasswordEditText_NotOpen_sd_password_cursor_width, 0);
        cursorHeight = a.getDimensionPixelSize(R.styleable.SDPasswordEditText_NotOpen_sd_password_cursor_height, 0);
        cursorRadius = a.getDimensionPixelSize(R.styleable.SDPasswordEditText_NotOpen_sd_password_cursor_radius, 0);
        underlineColor = a.getColor(R.styleable.SDPasswordEditText_NotOpen_sd_password_underline_color, Color.TRANSPARENT);
        underlineErrorColor = a.getColor(R.styleable.SDPasswordEditText_NotOpen_sd_password_underline_color_error, Color.TRANSPARENT);
        underlineThickness = a.getDimensionPixelSize(R.styleable.SDPasswordEditText_NotOpen_sd_password_underline_thickness, 0);
        underlineThicknessEntered = a.getDimensionPixelSize(R.styleable.SDPasswordEditText_NotOpen_sd_password_underline_thickness_entered, 0);
        dotColor = a.getColor(R.styleable.SDPasswordEditText_NotOpen_sd_password_dot_color, Color.TRANSPARENT);
        int dotDiameter = a.getDimensionPixelSize(R.styleable.SDPasswordEditText_NotOpen_sd_password_dot_size, 0);
        // Integer halving, so a dot size of 9 px gives radius 4.
        dotRadius = dotDiameter / 2;

        // With the two widths equal, the underline offset (itemWidth - drawnItemWidth) / 2 in
        // onDraw is 0.
        drawnItemWidth = itemWidth;

        a.recycle();
    }

    public final void loadAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SDPasswordEditText, defStyle, R.style.SDPasswordEditView);
        // Each getter falls back to the value already in the field, so an unset attribute keeps
        // the style value or the field initializer, such as showCursor true.
        itemCount = a.getInt(R.styleable.SDPasswordEditText_sd_password_item_count, itemCount);
        itemMargin = a.getDimensionPixelSize(R.styleable.SDPasswordEditText_sd_password_item_margin, itemMargin);
        passwordMode = a.getInt(R.styleable.SDPasswordEditText_sd_password_mode, passwordMode);
        showCursor = a.getBoolean(R.styleable.SDPasswordEditText_sd_password_show_cursor, showCursor);
        cursorColor = a.getColor(R.styleable.SDPasswordEditText_sd_password_cursor_color, cursorColor);
        isError = a.getBoolean(R.styleable.SDPasswordEditText_sd_password_is_error, isError);

        a.recycle();
    }

    /**
     * Creates the single blinker lazily and removes any pending post of it first, so repeated
     * calls never run two blink loops; the first toggle comes after 500 ms.
     */
    public final void startBlink() {
        if (blinkTask == null) {
            blinkTask = new CursorBlinker();
        }
        removeCallbacks(blinkTask);
        postDelayed(blinkTask, 500);
    }

    /**
     * Clears the cancelled flag before posting; otherwise run would stop after a single toggle.
     */
    public final void resetBlink() {
        if (blinkTask != null) {
            blinkTask.resume();
        }
        startBlink();
    }

    /**
     * Only removes the pending post; cursorShown keeps whatever phase it had.
     */
    public final void stopBlink() {
        if (blinkTask != null) {
            blinkTask.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBlink();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetBlink();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int itemCount = this.itemCount;
        int itemWidth = this.itemWidth;
        final int itemHeight = this.itemHeight;

        int drawnItemWidth = this.drawnItemWidth;
        final int itemMargin = this.itemMargin;

        if (exactWidth) {
            // Example: width 400, padding 20 and 20, margin 10 and 4 items give (400 - 40 - 30) /
            // 4 = 82.5, truncated to 82.
            itemWidth = (int) ((float) (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (itemMargin * (itemCount - 1))) / (float) itemCount);
            drawnItemWidth = itemWidth;
        }

        // The text length decides which underlines are thickened and which slot gets the cursor.
        final int textLength = getText().length();

        /*
          Draw underline
         */
        int underlineColor = this.underlineColor;
        // In the error state every underline uses the error colour.
        if (isError) {
            underlineColor = underlineErrorColor;
        }
        for (int i = 0; i < itemCount; i++) {
            int lineWidth = underlineThickness;
            if (i < textLength) {
                lineWidth = underlineThicknessEntered;
            }
            underlinePaint.setColor(underlineColor);
            underlinePaint.setStrokeWidth(lineWidth);

            // Item i starts at i * (itemWidth + itemMargin) plus left padding, and the underline
            // is centred inside the item. Example: width 82, margin 10, padding 20 and i = 2 give
            // 2 * 82 + 20 + 20 = 204.
            float x = i * itemWidth + i * itemMargin + ((float) (itemWidth - drawnItemWidth)) / 2 + getPaddingLeft();
            float startX = x;
            float stopX = drawnItemWidth + x;
            // Moving up by half the stroke keeps the whole stroke inside the item, with its bottom
            // edge at itemHeight below the top padding.
            float startY = itemHeight - (float) lineWidth / 2 + getPaddingTop();
            float stopY = startY;

            canvas.drawLine(startX, startY, stopX, stopY, underlinePaint);
        }

        /*
          Draw the text
         */
        String text = getText().toString();
        for (int i = 0; i < itemCount; i++) {
            // Items past the end of the text stay empty; characters beyond itemCount are never
            // drawn.
            if (TextUtils.isEmpty(text) || i >= text.length()) {
                continue;
            }

            // Any other mode value draws the characters themselves.
            if (passwordMode == 1) {
                /*
                  Draw password circle
                 */
                float dotX = i * itemWidth + i * itemMargin + (float) itemWidth / 2 + getPaddingLeft();
                float dotY = (float) itemHeight / 2 + getPaddingTop();

                textPaint.setColor(dotColor);
                canvas.drawCircle(dotX, dotY, dotRadius, textPaint);
            } else {
                /*
                  Draw text
                 */
                String temp = String.valueOf(text.charAt(i));

                // Get bounds of text characters
                Rect rect = new Rect();
                // Each character is measured on its own so that its ink box, not its advance
                // width, gets centred.
                textPaint.getTextBounds(temp, 0, temp.length(), rect);
                // The width and height of the text content
                float textWidth = rect.width();
                float textHeight = rect.height();

                // (itemWidth - textWidth) / 2 centres the ink box, and subtracting rect.centerX()
                // - textWidth / 2, which equals rect.left, removes the glyph's offset from its
                // drawing origin.
                float x = i * itemWidth + i * itemMargin + (itemWidth - textWidth) / 2 - (rect.centerX() - textWidth / 2) + getPaddingLeft();
                // Puts the baseline so that a glyph of height textHeight resting on it is centred
                // vertically in the item.
                float y = (itemHeight + textHeight) / 2 + getPaddingTop();

                textPaint.setColor(textColor);
                canvas.drawText(temp, x, y, textPaint);
            }
        }

        /*
          Draw cursor
         */
        if (isFocused() && showCursor && cursorShown) {
            if (cursorHeight == 0 || cursorHeight > itemHeight) {
                // This writes the field itself, so the adjusted height stays for later draws.
                cursorHeight = (float) (itemHeight * 50) / 100;
            }

            // Once every item is filled, no cursor is drawn.
            if (textLength < itemCount) {
                // The cursor is centred horizontally in the next empty slot, at index textLength.
                float cursorX = (itemMargin + itemWidth) * textLength + (float) itemWidth / 2 - cursorWidth / 2 + getPaddingLeft();
                // The (int) casts drop fractions; Bitmap.createBitmap needs both sizes to be
                // positive.
                Bitmap bitmap = drawableToBitmap(cursorDrawable, (int) cursorWidth, (int) cursorHeight);

                // The top edge that centres the cursor vertically in the item.
                float bottom = (itemHeight - cursorHeight) / 2 + getPaddingTop();
                canvas.drawBitmap(bitmap, cursorX, bottom, cursorPaint);
            }
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Gaining focus resumes the blinker and reposts it; losing focus cancels the pending post,
        // and onDraw also checks isFocused.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            if (blinkTask != null) {
                blinkTask.resume();
            }
            startBlink();
        } else {
            if (blinkTask != null) {
                blinkTask.cancel();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width is kept and flagged for onDraw. AT_MOST and UNSPECIFIED become an exact
        // content width, for example 4 items of 60 with margin 10 and no padding give 270.
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            exactWidth = true;
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        } else if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            exactWidth = false;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth * itemCount + itemMargin * (itemCount - 1) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }

        // A height that is not exact becomes itemHeight plus vertical padding; an exact height
        // passes through unchanged.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final Bitmap drawableToBitmap(Drawable drawable, int width, int height) {

        // Uses ARGB_8888 unless the drawable reports itself opaque, in which case the cheaper
        // RGB_565 is used.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Mirrors onFocusChanged, so the cursor stops blinking while the window is in the
        // background.
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (blinkTask != null) {
                blinkTask.resume();
            }
            startBlink();
        } else {
            if (blinkTask != null) {
                blinkTask.cancel();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Drawing is custom, so every edit needs a redraw to update the underlines, characters and
        // cursor.
        invalidate();
    }

    @Override
    public void setCursorVisible(boolean visible) {
        // Always passes false, keeping the platform cursor hidden while onDraw paints its own.
        super.setCursorVisible(false);
    }

    public void setOnPasswordListener(OnPasswordListener listener) {
    }

    public interface OnPasswordListener {
    }

    /**
     * A runnable that reposts itself through the view: run flips cursorShown, redraws, and
     * schedules itself again in 500 ms unless cancelled. cancel removes the pending post only
     * once, until resume clears the flag.
     */
    public class CursorBlinker implements Runnable {
        public boolean cancelled = false;

        public void cancel() {
            if (!cancelled) {
                removeCallbacks(this);
                cancelled = true;
            }
        }

        public void resume() {
            cancelled = false;
        }

        @Override
        public void run() {
            cursorShown = !cursorShown;
            invalidate();
            if (cancelled) {
                return;
            }
            postDelayed(this, 500);
        }
    }
}
