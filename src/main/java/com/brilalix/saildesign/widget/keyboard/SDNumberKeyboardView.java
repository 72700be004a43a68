/*
 * Draws a numeric keypad directly on the canvas and can hold one optional child view above the
 * keys. Construction reads a style, which keyboardStyle picks when no style resource is given.
 * setRandom then builds the thirteen Key2 entries, and initPaints prepares the paints and scaled
 * delete bitmaps. Each draw runs drawKeys, which recomputes every key's bounds from the width,
 * padding, gaps and top view height, then paints the backgrounds, labels and, for style 2, divider
 * lines. Touch or hover records a press point, and onRelease reports the key under it to the
 * KeyboardListener. The key list, press point and paints are shared by drawing, touch handling and
 * accessibility.
 */
package com.brilalix.saildesign.widget.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.brilalix.sail.accessibility.AccessibilityEventListener;
import com.brilalix.sail.keyboard.KeyboardListener;
import com.brilalix.sail.tint.ColorStateHolder;
import com.brilalix.sail.base.util.AccessibilityUtils;
import com.brilalix.sail.util3.StyleApplier;
import com.brilalix.saildesign.R;
import com.brilalix.saildesign.layout.SDViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import decoder.StringDecoder;

/**
 * View group whose keys are not child views; the only child it expects is the top view, and the
 * keys exist only as Key2 rectangles painted in drawKeys.
 */
public class SDNumberKeyboardView extends SDViewGroup {

    /**
     * Styles 1 and 3 give the three-column layout with gaps and rounded keys; any other value
     * gives four flush columns. Style 2 also adds divider lines and drops the row margin in
     * onMeasure.
     */
    public int keyboardStyle = 1;
    /**
     * Base index for the four trailing keys, which get indices 9 to 12 in setRandom.
     */
    public final int keyCount = 9;
    /**
     * Raw list of Key2. Positions 0 to 8 hold the digit keys, shuffled when random is on, and
     * positions 9 to 12 are fixed. List position drives layout and the listener callback.
     */
    public final List keys = new ArrayList<>();
    public final String defaultExtraKey = StringDecoder.decode(15008);
    /**
     * Copied into the key at position 12 only when setRandom builds the list, so later changes
     * must go through setConfirmText to reach that key.
     */
    public String confirmText = StringDecoder.decode(15009);

    public KeyboardListener onKeyBoardListener;
    public Paint textPaint;
    public Paint linePaint;
    public Paint bgPaint;
    /**
     * Set by onPress and cleared by onRelease and onCancel. The touch point survives a release and
     * is still read by getTextPosition for accessibility.
     */
    public boolean pressed = false;
    public float touchX;
    public float touchY;
    public Boolean randomOrder = false;
    /**
     * Copied onto key 11 at every draw when non-null; null leaves key 11 out of the three-column
     * layout.
     */
    public String extraKey = defaultExtraKey;
    /**
     * When true, key 11 uses the extraKey colours and text size instead of the item ones.
     */
    public boolean useExtraKeyStyle;
    public final boolean clipEnabled = true;
    public AccessibilityEventListener accessibilityEventListener;

    /**
     * Each holder is built from the styled attributes in readKeyStyles. drawKeys asks each one for
     * a colour, passing whether the key being drawn lies under the press point.
     */
    public ColorStateHolder confirmBgColor;
    public ColorStateHolder confirmTextColor;
    public int confirmTextSize;
    public ColorStateHolder deleteBgColor;
    public ColorStateHolder itemTextColor;
    public ColorStateHolder itemBgColor;
    public ColorStateHolder dividerColor;
    public ColorStateHolder extraKeyBgColor;
    public ColorStateHolder extraKeyTextColor;
    /**
     * Pixel sizes read in readKeyStyles. itemHeight is the row height, itemMargin the vertical
     * space between rows, and itemGap the horizontal space between columns; the last two apply
     * only in styles 1 and 3.
     */
    public int itemRadius;
    public int itemGap;
    public int itemTextSize;
    public int itemMargin;
    public int itemHeight;
    public int deleteIconWidth;
    public int deleteIconHeight;
    public int extraKeyTextSize;

    public Drawable deleteIcon;
    public Drawable deleteIconPressed;
    /**
     * Built in initPaints from the delete drawables, scaled to deleteIconWidth by
     * deleteIconHeight, and drawn centred in the key at position 10.
     */
    public Bitmap deleteBitmap;
    public Bitmap deleteBitmapPressed;
    public Paint bitmapPaint;

    /**
     * Stroke width of the style 2 divider lines; the outer lines are inset by half of it.
     */
    public int dividerThickness;

    /**
     * Removes every child first, so the view never holds more than one child through this method,
     * which getTopView relies on. Passing null only clears the current child.
     */
    public void setTopView(View topView) {
        removeAllViews();
        if (topView != null) {
            addView(topView);
        }
    }

    /**
     * Same as above, with layout params; margin params are honoured by measuring, layout and the
     * key offset in drawKeys.
     */
    public void setTopView(View topView, ViewGroup.LayoutParams params) {
        removeAllViews();
        if (topView != null) {
            addView(topView, params);
        }
    }

    /**
     * The drawable must be a BitmapDrawable; any other type makes the cast throw
     * ClassCastException.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Returns the child only when exactly one exists; with none or with several it returns null,
     * and then no space is reserved above the keys.
     */
    public View getTopView() {
        if (this.getChildCount() == 1) {
            return this.getChildAt(0);
        }
        return null;
    }

    /**
     * Only stores the point. Which key looks pressed is decided during drawing by testing this
     * point against each key, so invalidate is needed to show it.
     */
    public final void onPress(MotionEvent event) {
        this.pressed = true;
        this.touchX = event.getX();
        this.touchY = event.getY();
        this.invalidate();
    }

    /**
     * Inner class so getTextY can reach the enclosing view's key list. Bounds stay zero until
     * drawKeys sets them on the first draw. index is fixed at creation, while label can change.
     */
    public class Key2 {
        public int left;
        public int right;
        public int top;
        public int bottom;
        public int index;
        public String label;

        public Key2(int index, String label) {
            this.index = index;
            this.label = label;
        }

        /**
         * Allocates a new Rect on each call. getTextBounds measures relative to the baseline
         * origin, so rect.top is negative for ink above the baseline.
         */
        public final Rect measureText(Paint paint, String text) {
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            return rect;
        }

        // Longest prefix of the label that fits into the key width.
        public final String fitLabel(Paint paint) {
            int w = this.right - this.left;
            // Tries prefixes from the full label down to the empty one. For example, if "12"
            // measures 20 and "123" measures 30 in a 25-pixel key, it returns "12". The empty
            // prefix has zero width, so it fits whenever the width is not negative.
            for (int size = label.length(); size >= 0; size--) {
                // The local shadows the field, so the return after the loop gives the full field
                // label.
                String label = this.label.substring(0, size);
                if (measureText(paint, label).width() <= w) {
                    return label;
                }
            }
            return label;
        }

        /**
         * Returns the x to draw at so the text's ink is centred. spaceWidth / 2 leaves equal space
         * on both sides, and subtracting centerX minus half the width, which equals rect.left,
         * cancels the glyph's left bearing. Example: key from 100 to 200, bounds left 2 and right
         * 22, width 20, space 80 gives 100 + 40 - 2 = 138, so the ink runs from 140 to 160.
         */
        public int getTextX(int keyboardStyle, Paint paint) {
            Rect rect = measureText(paint, fitLabel(paint));
            float allTextWidth = rect.width();
            float bgWidth = right - left;
            float spaceWidth = bgWidth - allTextWidth;
            if (keyboardStyle == 1) {
                return (int) (left + spaceWidth / 2.0f - ((rect.centerX()) - (allTextWidth / 2.0f)));

            } else {
                return (int) (left + spaceWidth / 2.0f - (rect.centerX() - (allTextWidth / 2.0f)));
            }
        }

        /**
         * Returns the baseline y. Subtracting centerY minus half the height, which equals
         * rect.top, moves the ink's top edge to top plus the chosen share of the spare height.
         */
        public int getTextY(int keyboardStyle, Paint paint) {
            if (StringDecoder.decode(2142).equals(fitLabel(paint))) {
                // this label is aligned using the text height of the key at list position 9
                float allTextHeight = measureText(paint, ((Key2) getKeys(SDNumberKeyboardView.this).get(9)).fitLabel(paint)).height();
                float bgHeight = bottom - top;
                float spaceHeight = bgHeight - allTextHeight;
                // Puts the baseline at the bottom of a box of key 9's text height centred in this
                // key, ignoring this label's own bounds offsets.
                return (int) (top + spaceHeight / 2.0f + allTextHeight);
            } else {

                Rect rect = measureText(paint, fitLabel(paint));
                float allTextHeight = rect.height();
                float bgHeight = bottom - top;
                float spaceHeight = bgHeight - allTextHeight;
                if (keyboardStyle == 1) {
                    // Uses Key2.index, not list position, so shuffled digit keys still count as 0
                    // to 8. Example: top 0, bottom 100, rect.top -30, height 30, space 70 gives 17
                    // + 30 = 47 for digits in style 1, with the ink from 17 to 47, and 65
                    // elsewhere, with the ink centred from 35 to 65.
                    if (index < 9) {
                        return (int) (top + spaceHeight / 4.0f - (rect.centerY() - (allTextHeight / 2.0f)));
                    } else {
                        return (int) (top + spaceHeight / 2.0f - (rect.centerY() - (allTextHeight / 2.0f)));
                    }
                } else {
                    return (int) (top + spaceHeight / 2.0f - (rect.centerY() - (allTextHeight / 2.0f)));
                }
            }
        }

        public boolean contains(float x, float y) {
            // Both edges are inclusive. With a zero gap, a point on a shared edge lies in two
            // neighbouring keys, and onRelease fires the first of them.
            return x >= left && x <= right && y >= top && y <= bottom;
        }

        /**
         * Called by drawKeys on every draw, so bounds always reflect the latest size, padding and
         * top view.
         */
        public void setBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        public void setText(String label) {
            this.label = label;
        }


        public static String getLabel(Key2 key) {
            return key.label;
        }

        /**
         * Returns the label it just assigned.
         */
        public static String setLabel(Key2 key, String label) {
            return key.label = label;
        }

        public static int getLeft(Key2 key) {
            return key.left;
        }

        public static int getTop(Key2 key) {
            return key.top;
        }

        public static int getRight(Key2 key) {
            return key.right;
        }

        public static int getBottom(Key2 key) {
            return key.bottom;
        }

        public static String getFittedLabel(Key2 key, Paint paint) {
            return key.fitLabel(paint);
        }

        public static int getIndex(Key2 key) {
            return key.index;
        }


    }

    /**
     * Returns the live list, not a copy, so changes through it alter the keyboard directly.
     */
    public static List getKeys(SDNumberKeyboardView instance) {
        return instance.keys;
    }


    /**
     * Each dimension falls back to the field's current value, so a later call from setStyle keeps
     * earlier values for attributes the new style leaves unset. Every colour holder gets 0 as its
     * fallback.
     */
    public final void readKeyStyles(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SDNumberKeyboardView_NotOpen, defStyleAttr, defStyleRes);
        itemTextSize = ta.getDimensionPixelSize(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_item_text_size, itemTextSize);
        confirmTextSize = ta.getDimensionPixelSize(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_confirm_text_size, confirmTextSize);
        itemMargin = ta.getDimensionPixelSize(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_item_margin, confirmTextSize);
        itemHeight = ta.getDimensionPixelSize(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_item_height, itemHeight);
        itemGap = ta.getDimensionPixelSize(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_item_margin, itemGap);
        itemRadius = ta.getDimensionPixelSize(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_item_radius, itemRadius);
        dividerThickness = ta.getDimensionPixelSize(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_divider_thickness, dividerThickness);
        // Both drawables are turned into bitmaps only in initPaints, which runs from the
        // constructor; a later call from setStyle re-reads them without rebuilding the bitmaps.
        deleteIcon = ta.getDrawable(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_delete_icon);
        deleteIconPressed = ta.getDrawable(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_delete_icon_press);
        deleteIconWidth = ta.getDimensionPixelSize(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_delete_icon_width, deleteIconWidth);
        deleteIconHeight = ta.getDimensionPixelSize(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_delete_icon_height, deleteIconHeight);

        dividerColor = new ColorStateHolder(this, ta, R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_divider_color, 0);

        confirmBgColor = new ColorStateHolder(this, ta, R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_confirm_bg_color, 0);
        confirmTextColor = new ColorStateHolder(this, ta, R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_confirm_text_color, 0);
        deleteBgColor = new ColorStateHolder(this, ta, R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_delete_bg_color, 0);
        itemTextColor = new ColorStateHolder(this, ta, R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_item_text_color, 0);
        itemBgColor = new ColorStateHolder(this, ta, R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_item_bg_color, 0);
        extraKeyBgColor = new ColorStateHolder(this, ta, R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_extra_key_bg_color, 0);
        extraKeyTextSize = ta.getDimensionPixelSize(R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_extra_key_text_size, extraKeyTextSize);
        extraKeyTextColor = new ColorStateHolder(this, ta, R.styleable.SDNumberKeyboardView_NotOpen_sd_number_keyboard_extra_key_text_color, 0);
        // The array must not be read after recycling.
        ta.recycle();
    }

    /**
     * Sets every key's bounds and paints the keys in one pass. It runs from onDraw, so touch
     * handling always sees the bounds from the last draw.
     */
    public final void drawKeys(Canvas canvas) {
        int containerWidth = getWidth();
        int gap;
        int margin;
        int radius;
        int columns;
        // styles 1 and 3 use spaced, rounded keys in three columns; otherwise four flush columns
        if (keyboardStyle == 1 || keyboardStyle == 3) {
            gap = itemGap;
            margin = itemMargin;
            radius = itemRadius;
            columns = 3;
        } else {
            gap = 0;
            margin = 0;
            radius = 0;
            columns = 4;
        }

        // Because the label is copied here on each draw, setExtraKey only needs to invalidate.
        // When extraKey is null, key 11 keeps whatever label it had.
        if (extraKey != null) {
            Key2 key11 = (Key2) keys.get(11);
            key11.setText(extraKey);
        }

        // Integer division leaves any remainder unused on the right. Example: width 1080, padding
        // 24 on each side, gap 12 and three columns give (1080 - 48 - 24) / 3 = 336.
        int itemWidth = (containerWidth - getPaddingLeft() - getPaddingRight() - (columns - 1) * gap) / columns;

        // Keys start below the top view's current height plus its vertical margins, the same
        // amount onMeasure reserved. The height is 0 until that view has been laid out.
        int offsetY = 0;
        View topFullView = getTopView();
        if (getTopView() != null) {
            ViewGroup.LayoutParams lp = topFullView.getLayoutParams();
            offsetY = getTopView().getHeight();
            if (lp instanceof MarginLayoutParams) {
                ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) getTopView().getLayoutParams();
                offsetY += ml.topMargin + ml.bottomMargin;
            }
        }

        bgPaint.setColor(Color.WHITE);

        // Column n starts at paddingLeft + n * (gap + itemWidth), and row n at row0Top + n *
        // (margin + itemHeight). With the example above, column1Left is 24 + 348 = 372.
        int left = getPaddingLeft();
        int columnStep = gap + itemWidth;
        int row0Top = offsetY + getPaddingTop();
        int rowStep = margin + itemHeight;
        int column1Left = left + columnStep;
        int column2Left = left + columnStep * 2;
        int column3Left = left + columnStep * 3;
        int row1Top = row0Top + rowStep;
        int row2Top = row0Top + rowStep * 2;
        int row3Top = row0Top + rowStep * 3;

        // first three rows hold the nine leading keys
        Key2 key = (Key2) keys.get(0);
        key.setBounds(left, row0Top, left + itemWidth, row0Top + itemHeight);
        key = (Key2) keys.get(1);
        key.setBounds(column1Left, row0Top, column1Left + itemWidth, row0Top + itemHeight);
        key = (Key2) keys.get(2);
        key.setBounds(column2Left, row0Top, column2Left + itemWidth, row0Top + itemHeight);

        key = (Key2) keys.get(3);
        key.setBounds(left, row1Top, left + itemWidth, row1Top + itemHeight);
        key = (Key2) keys.get(4);
        key.setBounds(column1Left, row1Top, column1Left + itemWidth, row1Top + itemHeight);
        key = (Key2) keys.get(5);
        key.setBounds(column2Left, row1Top, column2Left + itemWidth, row1Top + itemHeight);

        key = (Key2) keys.get(6);
        key.setBounds(left, row2Top, left + itemWidth, row2Top + itemHeight);
        key = (Key2) keys.get(7);
        key.setBounds(column1Left, row2Top, column1Left + itemWidth, row2Top + itemHeight);
        key = (Key2) keys.get(8);
        key.setBounds(column2Left, row2Top, column2Left + itemWidth, row2Top + itemHeight);
        // Number of list positions drawn; the loop paints positions 0 to maxIndex - 1.
        int maxIndex;


        if (columns == 3) {
            // the confirm key is not shown; the extra key only when one is set
            maxIndex = keys.size() - 2;
            key = (Key2) keys.get(9);
            key.setBounds(column1Left, row3Top, column1Left + itemWidth, row3Top + itemHeight);

            key = (Key2) keys.get(10);
            key.setBounds(column2Left, row3Top, column2Left + itemWidth, row3Top + itemHeight);

            if (extraKey != null) {
                key = (Key2) keys.get(11);
                key.setBounds(left, row3Top, left + itemWidth, row3Top + itemHeight);
                maxIndex = keys.size() - 1;
            }
        } else {
            // key 9 spans two columns; delete and confirm sit in the fourth column
            key = (Key2) keys.get(9);
            // Right edge is the end of column 1, so this key covers two cells and the gap between
            // them, which is 0 in this layout.
            key.setBounds(left, row3Top, column1Left + itemWidth, row3Top + itemHeight);

            key = (Key2) keys.get(10);
            key.setBounds(column3Left, row0Top, column3Left + itemWidth, row0Top + itemHeight);

            key = (Key2) keys.get(11);
            key.setBounds(column2Left, row3Top, column2Left + itemWidth, row3Top + itemHeight);

            key = (Key2) keys.get(12);
            // Runs from the top of row 1 to the bottom of row 3, a key three rows tall beneath the
            // delete key.
            key.setBounds(column3Left, row1Top, column3Left + itemWidth, row3Top + itemHeight);
            maxIndex = keys.size();
        }


        // Every key containing the press point is drawn pressed, so a point on a shared edge
        // highlights both keys.
        for (int i = 0; i < maxIndex; i++) {
            Key2 keyTemp = (Key2) keys.get(i);
            boolean pressedKey = pressed && keyTemp.contains(touchX, touchY);


            // Positions 10 and 12 are drawn specially; position 11 and positions 0 to 9 share the
            // labelled path below.
            if (i >= 10 && i != 11) {
                if (i == 10) {
                    // The delete key gets a background and an icon but no text.
                    bgPaint.setColor(deleteBgColor.getColorForPressed(pressedKey));
                    RectF rectF = new RectF(Key2.getLeft(keyTemp), Key2.getTop(keyTemp), Key2.getRight(keyTemp), Key2.getBottom(keyTemp));
                    canvas.drawRoundRect(rectF, radius, radius, bgPaint);
                    Bitmap bitmap = pressedKey ? deleteBitmapPressed : deleteBitmap;
                    bitmapPaint.setAntiAlias(true);
                    // The filter stays on the canvas for the rest of this drawing pass, including
                    // later keys and lines.
                    PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    canvas.setDrawFilter(filter);
                    // Centres using deleteBitmap's size for either bitmap; initPaints scales both
                    // to the same size. Example: a 336-pixel key with a 48-pixel bitmap puts it at
                    // left + 144.
                    canvas.drawBitmap(bitmap, (Key2.getLeft(keyTemp) + (Key2.getRight(keyTemp) - Key2.getLeft(keyTemp) - deleteBitmap.getWidth()) / 2f), (Key2.getTop(keyTemp) + (Key2.getBottom(keyTemp) - Key2.getTop(keyTemp) - deleteBitmap.getHeight()) / 2f), bitmapPaint);
                } else if (i == 12) {
                    bgPaint.setColor(confirmBgColor.getColorForPressed(pressedKey));
                    RectF rectF = new RectF(Key2.getLeft(keyTemp), Key2.getTop(keyTemp), Key2.getRight(keyTemp), Key2.getBottom(keyTemp));
                    canvas.drawRoundRect(rectF, radius, radius, bgPaint);
                    // Text size and colour must be set before getTextX and getTextY, because
                    // fitting and bounds measuring use the paint as it stands.
                    textPaint.setTextSize(confirmTextSize);
                    textPaint.setColor(confirmTextColor.getColorForPressed(pressedKey));
                    int labelX = keyTemp.getTextX(keyboardStyle, textPaint);
                    int labelY = keyTemp.getTextY(keyboardStyle, textPaint);
                    canvas.drawText(Key2.getFittedLabel(keyTemp, textPaint), labelX, labelY, textPaint);
                }
            } else {
                // The size is set before measuring for the same reason; it also decides how much
                // of the label fits.
                if (i == 11 && useExtraKeyStyle) {
                    bgPaint.setColor(extraKeyBgColor.getColorForPressed(pressedKey));
                    textPaint.setTextSize(extraKeyTextSize);
                    textPaint.setColor(extraKeyTextColor.getColorForPressed(pressedKey));
                } else {
                    bgPaint.setColor(itemBgColor.getColorForPressed(pressedKey));
                    textPaint.setTextSize(itemTextSize);
                    textPaint.setColor(itemTextColor.getColorForPressed(pressedKey));
                }
                RectF rectF = new RectF(Key2.getLeft(keyTemp), Key2.getTop(keyTemp), Key2.getRight(keyTemp), Key2.getBottom(keyTemp));
                canvas.drawRoundRect(rectF, radius, radius, bgPaint);
                int labelX = keyTemp.getTextX(keyboardStyle, textPaint);
                int labelY = keyTemp.getTextY(keyboardStyle, textPaint);
                canvas.drawText(Key2.getFittedLabel(keyTemp, textPaint), labelX, labelY, textPaint);
            }

        }
        // Style 2 always uses four columns with no gap, so right and fullRight below are the same
        // x.
        if (keyboardStyle == 2) {
            linePaint.setColor(dividerColor.getCurrentColor());
            linePaint.setStrokeWidth(dividerThickness);

            float x = left;
            float y = row0Top;
            float firstLineY = y + dividerThickness / 2f;
            float right = column3Left + itemWidth;
            // Top and bottom lines are inset by half the stroke so the whole stroke stays inside
            // the grid.
            canvas.drawLine(x, firstLineY, right, firstLineY, linePaint);
            float fullRight = left + columnStep * 4;
            canvas.drawLine(x, row1Top, fullRight, row1Top, linePaint);
            // The row 2 and row 3 lines stop at column 3, which the tall confirm key fills from
            // row 1 down.
            canvas.drawLine(x, row2Top, column3Left, row2Top, linePaint);
            canvas.drawLine(x, row3Top, column3Left, row3Top, linePaint);
            // Row margin is 0 in this style, so this is the bottom of the fourth row.
            float bottom = row0Top + rowStep * 4;
            float lastLineY = bottom - dividerThickness / 2f;
            canvas.drawLine(x, lastLineY, right, lastLineY, linePaint);

            float firstLineX = x + dividerThickness / 2f;
            canvas.drawLine(firstLineX, y, firstLineX, bottom, linePaint);
            // Stops at row 3, where key 9 spans columns 0 and 1.
            canvas.drawLine(column1Left, y, column1Left, row3Top, linePaint);
            canvas.drawLine(column2Left, y, column2Left, bottom, linePaint);
            canvas.drawLine(column3Left, y, column3Left, bottom, linePaint);
            float lastLineX = fullRight - dividerThickness / 2f;
            canvas.drawLine(lastLineX, y, lastLineX, bottom, linePaint);
        }
    }

    public final void onRelease() {
        // Cleared before the callback so the redraw at the end shows every key unpressed.
        this.pressed = false;

        // With no listener the release only redraws.
        if (null != this.onKeyBoardListener) {
            for (int i = 0; i < keys.size(); i++) {
                Key2 k = (Key2) keys.get(i);
                // Uses the point stored at press time, not the release position, so the key under
                // the initial touch fires. The first matching key fires, and list position, not
                // index, picks the callback: 10 is the key drawn with the delete icon, 12 the
                // confirm key.
                if (k.contains(touchX, touchY)) {
                    if (i == 10) {

                        onKeyBoardListener.onDelete();
                    } else if (i == 12) {

                        onKeyBoardListener.onDone();
                    } else {

                        // Passes the key's full label, not the fitted one. This includes key 9 and
                        // the extra key's text.
                        onKeyBoardListener.onKeyPress(Key2.getLabel(k));
                    }
                    break;
                }
            }

        }

        this.invalidate();
    }

    /**
     * Ends the press without calling the listener.
     */
    public final void onCancel() {
        this.pressed = false;

        this.invalidate();
    }

    /**
     * Must run after readAttributes, which supplies the delete drawables and icon sizes. Scaling
     * uses no filtering.
     */
    public final void initPaints() {
        textPaint = new Paint();
        linePaint = new Paint();
        bgPaint = new Paint();
        bitmapPaint = new Paint();
        deleteBitmap = toBitmap(deleteIcon);
        deleteBitmap = Bitmap.createScaledBitmap(deleteBitmap, deleteIconWidth, deleteIconHeight, false);
        deleteBitmapPressed = toBitmap(deleteIconPressed);
        deleteBitmapPressed = Bitmap.createScaledBitmap(deleteBitmapPressed, deleteIconWidth, deleteIconHeight, false);
        // Describes the key at the last press point. Index 10 gets a fixed string and every other
        // key its label; the last three branches add the same thing.
        accessibilityEventListener = (accessibilityEvent, item) -> {
            Key2 key = (Key2) item;
            if (key != null) {
                // Compares Key2.index, which for the four trailing keys equals their list
                // position.
                if (Key2.getIndex(key) == 10) {
                    accessibilityEvent.getText().add(StringDecoder.decode(15010));
                } else if (Key2.getIndex(key) == 12) {
                    accessibilityEvent.getText().add(Key2.getLabel(key));
                } else if (Key2.getIndex(key) == 11) {
                    accessibilityEvent.getText().add(Key2.getLabel(key));
                } else {
                    accessibilityEvent.getText().add(Key2.getLabel(key));
                }
            }
        };

    }

    /**
     * Reads the main attributes and key styles, rebuilds the key list, and applies padding,
     * background, focus and accessibility settings.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SDNumberKeyboardView, defStyleAttr, defStyleRes);
        keyboardStyle = ta.getInt(R.styleable.SDNumberKeyboardView_sd_number_keyboard_style, keyboardStyle);
        // With no style resource given, keyboardStyle picks one. For example, style attribute 2
        // selects the Primary style, and the array is read again with it.
        if (defStyleRes == 0) {
            if (keyboardStyle == 2) {
                defStyleRes = R.style.SDNumberKeyboard_Primary;
            } else if (keyboardStyle == 3) {
                defStyleRes = R.style.SDNumberKeyboard_MBK;
            } else {
                defStyleRes = R.style.SDNumberKeyboard_Base;
            }
            // The first array is recycled before it is replaced.
            ta.recycle();
            ta = context.obtainStyledAttributes(attrs, R.styleable.SDNumberKeyboardView, defStyleAttr, defStyleRes);
        }
        // Receives the style resource chosen above, so key sizes and colours follow the same
        // style.
        readKeyStyles(context, attrs, defStyleAttr, defStyleRes);

        // When unset, these default to important for accessibility and focusable in both modes.
        int descFocusableType = ta.getInteger(R.styleable.SDNumberKeyboardView_android_importantForAccessibility, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        boolean focusable = ta.getBoolean(R.styleable.SDNumberKeyboardView_android_focusable, true);
        boolean focusableInTouchMode = ta.getBoolean(R.styleable.SDNumberKeyboardView_android_focusableInTouchMode, true);
        randomOrder = ta.getBoolean(R.styleable.SDNumberKeyboardView_sd_number_keyboard_random, randomOrder);
        // TypedArray.getString gives null when the attribute is set in neither the XML nor the
        // style. A null extra key leaves key 11 out of the three-column layout. The confirm key is
        // drawn in the four-column layout, so an unset confirm text keeps the current one.
        extraKey = ta.getString(R.styleable.SDNumberKeyboardView_sd_number_keyboard_extra_key);
        confirmText = ta.hasValue(R.styleable.SDNumberKeyboardView_sd_number_keyboard_confirm_text) ? ta.getString(R.styleable.SDNumberKeyboardView_sd_number_keyboard_confirm_text) : confirmText;
        useExtraKeyStyle = ta.getBoolean(R.styleable.SDNumberKeyboardView_sd_number_keyboard_use_extra_key_style, useExtraKeyStyle);
        Drawable background = ta.getDrawable(R.styleable.SDNumberKeyboardView_android_background);
        // An unset background attribute yields null, which removes any background.
        setBackground(background);

        StyleApplier.applyPaddingFromArray(this, ta,
                R.styleable.SDNumberKeyboardView_android_padding,
                R.styleable.SDNumberKeyboardView_android_paddingLeft,
                R.styleable.SDNumberKeyboardView_android_paddingTop,
                R.styleable.SDNumberKeyboardView_android_paddingRight,
                R.styleable.SDNumberKeyboardView_android_paddingBottom
        );
        // Rebuilds all keys with the confirm text just read, so every call here resets the labels
        // and reshuffles when random is on.
        setRandom(randomOrder);
        setFocusable(focusable);
        setFocusableInTouchMode(focusableInTouchMode);
        setImportantForAccessibility(descFocusableType);
        ta.recycle();
    }

    public SDNumberKeyboardView(Context context) {
        this(context, null);
    }

    public SDNumberKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDNumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * readAttributes must come before initPaints. setWillNotDraw(false) is needed because a
     * ViewGroup skips onDraw by default, and the keys are painted there.
     */
    public SDNumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setClipToPadding(false);
        setWillNotDraw(false);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);


        initPaints();
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) lp;
            widthUsed += ml.leftMargin + ml.rightMargin;
            heightUsed += ml.topMargin + ml.bottomMargin;
        }

        child.measure(
                ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, widthUsed, lp.width),
                ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, heightUsed, lp.height)
        );
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawKeys(canvas);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                onPress(event);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                onRelease();
                break;
        }

        return super.onHoverEvent(event);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            int x = 0;
            int y = 0;

            if (lp instanceof MarginLayoutParams) {
                ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                // Margins apply only to a MATCH_PARENT-wide child; any other child sits at the
                // view's top-left corner. measureChildWithMargins already took the side margins
                // off the measured width.
                if (ml.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    x = ml.leftMargin;
                    y = ml.topMargin;
                }
            }

            child.layout(x, y, x + width, y + height);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View topView = getTopView();
        int topHeight = 0;
        if (topView != null) {
            measureChildWithMargins(topView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            topHeight = getTopView().getMeasuredHeight();
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) lp;
                topHeight += ml.topMargin + ml.bottomMargin;
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            float margin = itemMargin;
            if (keyboardStyle == 2) {
                margin = 0.f;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (topHeight + getPaddingTop() + getPaddingBottom() + itemHeight * 4 + margin * 3),
                    MeasureSpec.EXACTLY
            );
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        if (this.accessibilityEventListener != null) {
            this.accessibilityEventListener.onPopulate(event, getTextPosition());
        }

    }

    /**
     * Returns the first key in list order containing the stored point, or null.
     */
    private Key2 getTextPosition() {
        for (int i = 0; i < this.keys.size(); i++) {
            Key2 key = (Key2) this.keys.get(i);
            if (key.contains(touchX, touchY)) {
                return key;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (AccessibilityUtils.isAccessibilityActive(this.getContext())) {
            return false;
        } else {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.onPress(event);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    this.onCancel();
                    return true;
                case MotionEvent.ACTION_UP:
                    this.onRelease();
                    return true;
                default:
                    return false;
            }
        }
    }

    public void setAccessibilityEventListener(AccessibilityEventListener accessibilityEventListener) {
        this.accessibilityEventListener = accessibilityEventListener;
    }

    /**
     * The key at position 12 holds its own copy of the text, so it is updated here as well as the
     * field.
     */
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        Key2 key2 = (Key2) keys.get(12);
        Key2.setLabel(key2, confirmText);
        invalidate();
    }

    /**
     * drawKeys copies the value onto key 11 at the next draw.
     */
    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
        invalidate();
    }

    public void setOnKeyBoardListener(KeyboardListener onKeyBoardListener) {
        this.onKeyBoardListener = onKeyBoardListener;
    }

    /**
     * Builds new Key2 objects, so their bounds are zero until the next draw. Digit labels are the
     * number i from 1 to 9 followed by a decoded suffix, and the index is i - 1.
     */
    public void setRandom(boolean random) {
        randomOrder = random;

        keys.clear();

        // only the nine leading keys are shuffled; the four trailing keys keep their positions
        for (int i = 1; i < 10; i++) {
            keys.add(new Key2(i - 1, i + StringDecoder.decode(15011)));
        }

        // The shuffle runs before the trailing keys are added, so only the nine digit keys move.
        if (randomOrder) Collections.shuffle(keys);
        Key2 key9 = new Key2(keyCount, StringDecoder.decode(15012));
        keys.add(key9);

        Key2 key10 = new Key2(keyCount + 1, StringDecoder.decode(15011));
        keys.add(key10);

        Key2 key11 = new Key2(keyCount + 2, StringDecoder.decode(15013));
        keys.add(key11);

        Key2 key12 = new Key2(keyCount + 3, confirmText);
        keys.add(key12);

        invalidate();
    }

    public void setStyle(int style) {
        // Re-reads everything from the given style. This rebuilds the keys, reshuffling when
        // random is on, and replaces the extra key, and a confirm text the style sets, with the
        // style's values. Other numbers only redraw.
        if (style == 1) {
            readAttributes(getContext(), null, 0, R.style.SDNumberKeyboard_Base);
        } else if (style == 2) {
            readAttributes(getContext(), null, 0, R.style.SDNumberKeyboard_Primary);
        } else if (style == 3) {
            readAttributes(getContext(), null, 0, R.style.SDNumberKeyboard_MBK);
        }
        invalidate();
    }
}
