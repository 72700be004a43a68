/*
 * Installs a window-insets listener that pads a view by the system insets and sets the light
 * appearance of the status and navigation bars, only on API 35 and later.
 */
package com.brilalix.sail.util6;

import android.os.Build;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/*
* 处理 Edge-to-Edge
* */
public abstract class InsetsUtils {
    public static void applyEdgeToEdgePadding(final View view,
                                              int apply_set,
                                              boolean consume) {
        // An apply_set of 3, or an older OS, installs nothing, which leaves the padding and the
        // bar appearance unchanged.
        if(apply_set!=3&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                Insets target;
                // An apply_set of 0 uses the system bars, 1 uses the status bars, and any other
                // value except 3 uses the system gestures.
                if(apply_set==0)
                    target= insets.getInsets(
                            WindowInsetsCompat.Type.systemBars()
                    );
                else if(apply_set==1)
                    target= insets.getInsets(
                            WindowInsetsCompat.Type.statusBars()
                    );
                else
                    target= insets.getInsets(
                            WindowInsetsCompat.Type.systemGestures()
                    );
                WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(view);
                // consume only chooses light or dark status bar icons. Navigation bar icons are
                // set light every time.
                controller.setAppearanceLightStatusBars(
                        consume
                );
                controller.setAppearanceLightNavigationBars(
                        true
                );
                // The insets replace the existing padding rather than adding to it.
                v.setPadding(
                        target.left,
                        target.top,
                        target.right,
                        target.bottom
                );
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });
        }
    }
}
