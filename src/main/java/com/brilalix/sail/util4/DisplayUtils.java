/*
 * Reads display metrics from a context or activity to convert dp to pixels and to report the
 * screen width and height in pixels.
 */
package com.brilalix.sail.util4;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.brilalix.sail.jvm.Preconditions;

import strings.StringDecoder;

public final class DisplayUtils {
    public static final DisplayUtils INSTANCE = new DisplayUtils();

    public final int dpToPx(Context context, int dp) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(6367));
        // Rounds by adding 0.5 before the cast: 3 dp at density 1.5 gives 4.5 + 0.5, which is cast
        // to 5.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public final int activityDpToPx(FragmentActivity fragmentActivity, int dp) {
        Preconditions.checkNotNullParameter(fragmentActivity, StringDecoder.decode(6368));
        // Uses the same formula as dpToPx, taking the metrics from the activity's resources.
        return (int) ((dp * fragmentActivity.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public final int getScreenHeight(Context context) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(6369));
        // Returns heightPixels from the current display metrics, as a pixel count rather than dp.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public final int getScreenWidth(Context context) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(6370));
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
