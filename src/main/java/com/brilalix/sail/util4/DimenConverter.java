/*
 * Converts dp values to whole pixels using a context's display metrics.
 */
package com.brilalix.sail.util4;

import android.content.Context;

import com.brilalix.sail.jvm.Preconditions;

import strings.StringDecoder;

public final class DimenConverter {
    public static final DimenConverter INSTANCE = new DimenConverter();

    public final int dpToPx(Context context, float dp) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(6271));
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public final int dpiToPx(Context context, int dp) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(6272));
        // densityDpi / 160 equals the density scale, so 10 at 440 dpi gives 27.5 and rounds to 28.
        return (int) (((dp * context.getResources().getDisplayMetrics().densityDpi) / 160.0f) + 0.5f);
    }
}
