/*
 * Adjusts status bar appearance for an activity window and reads the status bar height from a
 * system dimension resource. setFullscreen toggles the light-status-bar flag on the decor view. On
 * API 35 and later it also sets light status bars through the insets controller. It then installs
 * an insets listener that pads the bottom of the decor view by the system bar inset.
 */
package com.brilalix.sail.util4;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import com.brilalix.sail.jvm.Preconditions;

import strings.StringDecoder;

public final class StatusBarUtils {
    public static final StatusBarUtils INSTANCE = new StatusBarUtils();

    public static int getStatusBarHeight(Context context) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(10193));
        int identifier = context.getResources().getIdentifier(StringDecoder.decode(10196), StringDecoder.decode(10194), StringDecoder.decode(10195));
        // getIdentifier returns 0 when no such resource exists, and the height is then reported as
        // 0.
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static void setLightStatusBars(Window window) {
        Preconditions.checkNotNullParameter(window, StringDecoder.decode(10197));
        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(window.getDecorView());
        if (controller == null) {
            return;
        }
        controller.setAppearanceLightStatusBars(true);
    }

    public static void setFullscreen(FragmentActivity fragmentActivity, boolean enabled) {
        Preconditions.checkNotNullParameter(fragmentActivity, StringDecoder.decode(10198));
        View decorView = fragmentActivity.getWindow().getDecorView();
        Preconditions.checkNotNullExpressionValue(decorView, StringDecoder.decode(10199));
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // true clears the flag and false sets it.
        decorView.setSystemUiVisibility(enabled ? systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = fragmentActivity.getWindow();
            Preconditions.checkNotNullExpressionValue(window, StringDecoder.decode(10200));
            // On API 35 and later this sets light status bars whatever the value of enabled, after
            // the flag toggle above has run.
            setLightStatusBars(window);
            ViewCompat.setOnApplyWindowInsetsListener(fragmentActivity.getWindow().getDecorView(), (view, windowInsetsCompat) -> applyInsetsPadding(view, windowInsetsCompat));
        }
    }

    public static final WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat insets) {
        Preconditions.checkNotNull(insets);
        Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Preconditions.checkNotNullExpressionValue(systemBarInsets, StringDecoder.decode(10192));
        Preconditions.checkNotNull(view);
        // Top padding is forced to 0 and bottom padding is set to the system bar bottom inset,
        // while left and right keep their values. Example: a 48 px bottom bar gives a bottom
        // padding of 48.
        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), systemBarInsets.bottom);
        // Returning the insets unchanged leaves them unconsumed, so child views still receive
        // them.
        return insets;
    }
}
