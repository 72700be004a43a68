/*
 * Builds a keyboard model from an XML layout resource. loadLayout walks the parser, reading
 * keyboard-wide defaults from one tag, creating a KeyboardRow per row tag and a KeyboardKey per
 * key tag, and assigning each key a top-left position by accumulating paddings, margins and
 * widths. Defaults cascade from keyboard to row to key, and horizontal sizes may be given as
 * dimensions or as fractions of the screen width through resolveDimension. After parsing,
 * onLanguageChanged rewrites the labels of keys that keyChecker classifies, and it can be called
 * again later.
 */
package com.brilalix.saildesign.widget.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import com.brilalix.sail.locale.LanguageManager;
import com.brilalix.saildesign.R;

import java.util.ArrayList;

import strings.StringDecoder;

/**
 * [file] KeyboardLayout.java
 * [description] layout of Rows and Keys
 */

public class KeyboardLayout implements LanguageManager.LanguageListener {
    public final ArrayList<KeyboardRow> rows = new ArrayList<>();
    /**
     * Every key of every row in one flat list, in document order; it must be non-null before
     * loadLayout, which clears it.
     */
    public ArrayList<KeyboardRow.KeyboardKey> keys;
    public Context context;
    public KeyLabels keyChecker;
    public int screenWidth;

    public Drawable background;
    public float paddingLeft, paddingRight, paddingTop, paddingBottom;
    /**
     * Top padding plus each row's paddings, margins and height, plus the bottom padding; set only
     * when parsing ends without an exception.
     */
    public float totalHeight;

    public float keyWidth;
    public float keyHeight;
    public int keyTextSize;
    public ColorStateList keyTextColor;
    public Drawable keyBackground;
    public float keyMarginLeft;
    public float keyMarginTop;
    public float keyMarginRight;
    public float keyMarginBottom;
    public int keyboardType;
    public final int layoutResId;

    public static class KeyboardRow {
        public KeyboardLayout keyboard;
        public ArrayList<KeyboardKey> keys = new ArrayList<>();

        public float paddingLeft, paddingRight, paddingTop, paddingBottom;

        public float keyWidth;
        public float keyHeight;
        public int keyTextSize;
        public ColorStateList keyTextColor;
        public Drawable keyBackground;
        public float keyMarginLeft;
        public float keyMarginTop;
        public float keyMarginRight;
        public float keyMarginBottom;

        /**
         * Reads row attributes over the keyboard's defaults, so the keyboard attributes must
         * already be read. Left and right padding, key width and margins go through
         * resolveDimension and may be fractions of the screen width; top and bottom padding and
         * key height accept dimensions only. Text colour and background come back null when absent
         * and then fall back to the keyboard's.
         */
        public KeyboardRow(Resources res, KeyboardLayout keyboard, XmlResourceParser parser) {
            this.keyboard = keyboard;
            TypedArray array = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.SDKeyboard_Row);
            paddingLeft = resolveDimension(array, R.styleable.SDKeyboard_Row_sd_keyboard_paddingLeft, keyboard.screenWidth, 0);
            paddingRight = resolveDimension(array, R.styleable.SDKeyboard_Row_sd_keyboard_paddingRight, keyboard.screenWidth, 0);
            paddingTop = array.getDimensionPixelSize(R.styleable.SDKeyboard_Row_sd_keyboard_paddingTop, 0);
            paddingBottom = array.getDimensionPixelSize(R.styleable.SDKeyboard_Row_sd_keyboard_paddingBottom, 0);

            keyWidth = resolveDimension(array, R.styleable.SDKeyboard_Row_sd_keyboard_key_width, keyboard.screenWidth, keyboard.keyWidth);
            keyHeight = array.getDimensionPixelSize(R.styleable.SDKeyboard_Row_sd_keyboard_key_height, (int) keyboard.keyHeight);
            keyTextSize = array.getDimensionPixelSize(R.styleable.SDKeyboard_Row_sd_keyboard_key_text_size, keyboard.keyTextSize);
            keyTextColor = array.getColorStateList(R.styleable.SDKeyboard_Row_sd_keyboard_key_text_color);
            keyBackground = array.getDrawable(R.styleable.SDKeyboard_Row_sd_keyboard_key_background);
            keyMarginLeft = resolveDimension(array, R.styleable.SDKeyboard_Row_sd_keyboard_key_marginLeft, keyboard.screenWidth, keyboard.keyMarginLeft);
            keyMarginTop = resolveDimension(array, R.styleable.SDKeyboard_Row_sd_keyboard_key_marginTop, keyboard.screenWidth, keyboard.keyMarginTop);
            keyMarginRight = resolveDimension(array, R.styleable.SDKeyboard_Row_sd_keyboard_key_marginRight, keyboard.screenWidth, keyboard.keyMarginRight);
            keyMarginBottom = resolveDimension(array, R.styleable.SDKeyboard_Row_sd_keyboard_key_marginBottom, keyboard.screenWidth, keyboard.keyMarginBottom);
            if (keyTextColor == null) {
                keyTextColor = keyboard.keyTextColor;
            }
            if (keyBackground == null) {
                keyBackground = keyboard.keyBackground;
            }
            // The TypedArray goes back to its pool, so every read must come before this.
            array.recycle();
        }

        public static class KeyboardKey {
            public String keyCode;

            /**
             * Set by loadLayout after construction, not by the constructor.
             */
            public float positionX; // top left point
            public float positionY; // top left point

            public float width;
            public float height;
            public String value;
            public Drawable icon;
            public int iconWidth, iconHeight;
            public int textSize;
            public ColorStateList textColor;
            public Drawable background;

            public final KeyboardLayout keyboard;

            public boolean repeatable;
            public boolean sticky;

            public float keyMarginLeft;
            public float keyMarginRight;
            public float keyMarginTop;
            public float keyMarginBottom;

            /**
             * Same cascade one level down from the row; vertical margins have no per-key attribute
             * and are copied from the row.
             */
            public KeyboardKey(Resources res, KeyboardRow row, XmlResourceParser parser) {
                keyboard = row.keyboard;
                TypedArray array = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.SDKeyboard_Key);
                keyCode = array.getString(R.styleable.SDKeyboard_Key_sd_keyboard_key_code);
                // params about the drawing
                width = resolveDimension(array, R.styleable.SDKeyboard_Key_sd_keyboard_key_width, keyboard.screenWidth, row.keyWidth);
                height = array.getDimensionPixelSize(R.styleable.SDKeyboard_Key_sd_keyboard_key_height, (int) row.keyHeight);

                value = array.getString(R.styleable.SDKeyboard_Key_sd_keyboard_key_value);
                textSize = array.getDimensionPixelSize(R.styleable.SDKeyboard_Key_sd_keyboard_key_text_size, row.keyTextSize);
                textColor = array.getColorStateList(R.styleable.SDKeyboard_Key_sd_keyboard_key_text_color);
                background = array.getDrawable(R.styleable.SDKeyboard_Key_sd_keyboard_key_background);
                keyMarginLeft = resolveDimension(array, R.styleable.SDKeyboard_Key_sd_keyboard_key_marginLeft, keyboard.screenWidth, row.keyMarginLeft);
                keyMarginRight = resolveDimension(array, R.styleable.SDKeyboard_Key_sd_keyboard_key_marginRight, keyboard.screenWidth, row.keyMarginRight);
                keyMarginTop = row.keyMarginTop;
                keyMarginBottom = row.keyMarginBottom;
                icon = array.getDrawable(R.styleable.SDKeyboard_Key_sd_keyboard_key_icon);
                if (icon != null) {
                    iconWidth = icon.getIntrinsicWidth();
                    iconHeight = icon.getIntrinsicHeight();
                }
                // Icon bounds use the icon_width and icon_height attributes, defaulting to the
                // key's width and height truncated to int; the bounds start at 0,0, not at the
                // key's position.
                iconWidth = array.getDimensionPixelSize(R.styleable.SDKeyboard_Key_sd_keyboard_key_icon_width, (int) width);
                iconHeight = array.getDimensionPixelSize(R.styleable.SDKeyboard_Key_sd_keyboard_key_icon_height, (int) height);
                if (icon != null) {
                    icon.setBounds(0, 0, iconWidth, iconHeight);
                }

                // inherit from row
                if (textColor == null) {
                    textColor = row.keyTextColor;
                }
                if (background == null) {
                    background = row.keyBackground;
                }

                array.recycle();
            }

            public final Rect measureText(Paint textPaint, String text) {
                Rect bounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                return bounds;
            }

            /**
             * Same centring as KeyCapView.textX, over this key's width starting at positionX,
             * using the current label value.
             */
            public int textX(Paint textPaint) {
                Rect bounds = measureText(textPaint, value);
                float textWidth = bounds.width();
                float left = (width - textWidth) / 2f;
                return (int) (positionX + left - (bounds.centerX() - textWidth / 2f));
            }

            public int textY(Paint textPaint) {
                return (int) (positionY + (height / 2) + ((textPaint.getTextSize() - textPaint.descent()) / 2));
            }

            /**
             * Hit test over the key enlarged by its margins, edges inclusive. With positionX 10,
             * width 100 and 5 px side margins, x from 5 to 115 matches; the next key then starts
             * at 120 with its area from 115, so a point on the shared edge is inside both.
             */
            public boolean contains(float x, float y) {
                float leftX = positionX - keyMarginLeft;
                float topY = positionY - keyMarginTop;
                float rightX = positionX + width + keyMarginRight;
                float bottomY = positionY + height + keyMarginBottom;
                return x >= leftX && x <= rightX && y >= topY && y <= bottomY;
            }
        }
    }

    /**
     * Order matters: keys, screenWidth and keyChecker must exist before loadLayout, since it
     * clears keys, resolves fractions against screenWidth and ends by calling onLanguageChanged,
     * which uses keyChecker.
     */
    public KeyboardLayout(Context context, int layoutResId) {
        this.context = context;
        keys = new ArrayList<>();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.layoutResId = layoutResId;
        keyChecker = new KeyLabels(context);
        loadLayout(context);
    }

    /**
     * A dimension becomes pixels truncated by getDimensionPixelOffset; a fraction is scaled with
     * referenceSize as both base and parent base, so 10% and 10%p both give 108 for a width of
     * 1080. An absent attribute or any other type, such as a plain integer, returns defaultValue.
     */
    public static float resolveDimension(TypedArray array, int index, int referenceSize, float defaultValue) {
        TypedValue value = array.peekValue(index);
        if (value != null) {
            if (value.type == TypedValue.TYPE_DIMENSION) {
                return array.getDimensionPixelOffset(index, (int) defaultValue);
            } else if (value.type == TypedValue.TYPE_FRACTION) {
                return array.getFraction(index, referenceSize, referenceSize, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Replaces the labels of keys that keyChecker reports as done or space with strings from
     * LanguageManager; other keys keep their XML value. The space check runs second, so a code
     * matching both ends with the space label.
     */
    @Override
    public void onLanguageChanged() {
        if (null == keys) {
            return;
        }

        for (int i = 0; i < keys.size(); i++) {
            KeyboardRow.KeyboardKey key = keys.get(i);
            if (null == key) continue;
            if (keyChecker.isDone(key.keyCode)) {
                String curLanguage = StringDecoder.decode(969) + LanguageManager.getInstance().getLanguage();
                Log.d(StringDecoder.decode(970), curLanguage);
                key.value = LanguageManager.getInstance().getString(context, R.string.sd_allkeyboard_done);
            }

            if (keyChecker.isSpace(key.keyCode)) {
                key.value = LanguageManager.getInstance().getString(context, R.string.sd_allkeyboard_space);
            }
        }
    }

    /**
     * Factory hooks; being public and non-final, they can be overridden by a subclass to build its
     * own row or key types.
     */
    public KeyboardRow.KeyboardKey newKey(Resources res, KeyboardRow row, XmlResourceParser parser) {
        return new KeyboardRow.KeyboardKey(res, row, parser);
    }

    public KeyboardRow newRow(Resources res, XmlResourceParser parser) {
        return new KeyboardRow(res, this, parser);
    }

    /**
     * Parses the layout into rows and keys, replacing earlier content. x and y track the next
     * key's top-left corner: each key start adds its left margin to x and each key end adds its
     * width and right margin.
     */
    public void loadLayout(Context context) {
        rows.clear();
        keys.clear();
        XmlResourceParser parser = context.getResources().getXml(layoutResId);
        Resources res = context.getResources();
        KeyboardRow.KeyboardKey curKey = null;
        boolean inKey = false;
        boolean inRow = false;
        float x = 0;
        float y = 0;
        try {
            int event;
            String tag;
            KeyboardRow curRow = null;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                tag = parser.getName();
                if (event == XmlResourceParser.START_TAG) {
                    if (StringDecoder.decode(971).equals(tag)) {
                        curRow = newRow(res, parser);
                        x = paddingLeft + curRow.paddingLeft;
                        // Example: keyboard paddingTop 10, row paddingTop 4 and keyMarginTop 2 put
                        // the first row's keys at y = 16; with keyHeight 50, keyMarginBottom 2 and
                        // paddingBottom 4 the next row starts from 72.
                        y += curRow.paddingTop + curRow.keyMarginTop;
                        rows.add(curRow);
                        inRow = true;
                    } else if (StringDecoder.decode(972).equals(tag)) {
                        // curRow is null for a key tag before any row tag; the key constructor
                        // then throws on row.keyboard, and the catch below ends the parse.
                        curKey = newKey(res, curRow, parser);
                        x += curKey.keyMarginLeft;
                        curKey.positionX = x;
                        curKey.positionY = y;
                        keys.add(curKey);
                        curRow.keys.add(curKey);
                        inKey = true;
                    } else if (StringDecoder.decode(973).equals(tag)) {
                        readKeyboardAttributes(res, parser);
                        // Keyboard attributes read here are the defaults that rows created
                        // afterwards inherit, so this tag has to come before the rows.
                        y = paddingTop;
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    // Inside a row the key's end tag comes first, so inKey decides which element
                    // is closing; the keyboard's own end tag finds both flags false and changes
                    // nothing.
                    if (inKey) {
                        inKey = false;
                        x += curKey.width + curKey.keyMarginRight;
                    } else if (inRow) {
                        inRow = false;
                        x += curRow.paddingRight + paddingRight;
                        // Each row advances y by the row's keyHeight, not by its keys' heights, so
                        // a taller key does not push the next row down.
                        y += curRow.keyHeight + curRow.keyMarginBottom + curRow.paddingBottom;
                    }
                }
            }
            // Skipped when parsing throws: rows and keys then hold what was parsed up to the
            // failure, totalHeight keeps its earlier value and labels are not localized.
            totalHeight = y + paddingBottom;
            onLanguageChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    /**
     * Key width defaults to a tenth of the screen width in integer division (108 for 1080), key
     * height to 50 px, and text size to its current value, 0 on the first parse. Text colour and
     * key background stay null when absent, and rows then inherit null.
     */
    public final void readKeyboardAttributes(Resources res, XmlResourceParser parser) {
        AttributeSet attributeSet = Xml.asAttributeSet(parser);
        TypedArray a = res.obtainAttributes(attributeSet, R.styleable.SDKeyboard);
        keyboardType = a.getInt(R.styleable.SDKeyboard_sd_keyboard_type, -1);
        // padding
        paddingLeft = resolveDimension(a, R.styleable.SDKeyboard_sd_keyboard_paddingLeft, screenWidth, 0);
        paddingRight = resolveDimension(a, R.styleable.SDKeyboard_sd_keyboard_paddingRight, screenWidth, 0);
        paddingTop = a.getDimensionPixelSize(R.styleable.SDKeyboard_sd_keyboard_paddingTop, 0);
        paddingBottom = a.getDimensionPixelSize(R.styleable.SDKeyboard_sd_keyboard_paddingBottom, 0);
        // background
        background = a.getDrawable(R.styleable.SDKeyboard_sd_keyboard_background);
        // key
        keyWidth = resolveDimension(a, R.styleable.SDKeyboard_sd_keyboard_key_width, screenWidth, screenWidth / 10);
        keyHeight = a.getDimensionPixelSize(R.styleable.SDKeyboard_sd_keyboard_key_height, 50);
        keyTextSize = a.getDimensionPixelSize(R.styleable.SDKeyboard_sd_keyboard_key_text_size, keyTextSize);
        keyTextColor = a.getColorStateList(R.styleable.SDKeyboard_sd_keyboard_key_text_color);
        keyBackground = a.getDrawable(R.styleable.SDKeyboard_sd_keyboard_key_background);
        // key margin
        keyMarginLeft = resolveDimension(a, R.styleable.SDKeyboard_sd_keyboard_key_marginLeft, screenWidth, 0);
        keyMarginTop = resolveDimension(a, R.styleable.SDKeyboard_sd_keyboard_key_marginTop, screenWidth, 0);
        keyMarginRight = resolveDimension(a, R.styleable.SDKeyboard_sd_keyboard_key_marginRight, screenWidth, 0);
        keyMarginBottom = resolveDimension(a, R.styleable.SDKeyboard_sd_keyboard_key_marginBottom, screenWidth, 0);
        a.recycle();
    }
}
