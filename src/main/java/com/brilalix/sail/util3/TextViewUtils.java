/*
 * Adjusts TextView padding, text appearance and bold or normal style.
 */
package com.brilalix.sail.util3;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public abstract class TextViewUtils {

    public static void padToFontHeight(TextView textView, int targetFontHeight) {
        TextPaint textPaint = textView.getPaint();

        // getFontMetricsInt(null) gives the font's recommended line spacing in pixels.
        int currentFontHeight = textPaint.getFontMetricsInt(null);

        int gap = targetFontHeight - currentFontHeight;

        if (gap > 0) {
            // The gap is split with integer division and added to the existing padding: target 40
            // and current 33 give a gap of 7, so 3 px each side and 6 in total. Repeated calls
            // keep adding.
            int padding = gap / 2;

            textView.setPadding(
                    textView.getPaddingLeft(),
                    textView.getPaddingTop() + padding,
                    textView.getPaddingRight(),
                    textView.getPaddingBottom() + padding
            );
        }
    }

    public static void applyTextStyle(TextView textView, int fontResId) {
        TextViewCompat.setTextAppearance(textView, fontResId);
    }

    public static void setFontWeight(TextView textView, int fontWeight) {
        if (fontWeight <= 0) return;

        int typeface = Typeface.NORMAL;
        // Weights 400 and 500 map to NORMAL, 600 and 700 to BOLD; any other positive value, such
        // as 300 or 800, returns without change.
        switch (fontWeight) {
            case 400:
            case 500:
                 typeface = Typeface.NORMAL;
                break;
            case 600:
            case 700:
                typeface = Typeface.BOLD;
                break;
            default:
                return;
        }

        textView.setTypeface(null, typeface);
    }
}
