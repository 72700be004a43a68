package njawb;

import android.view.Window;

/** Sets and clears a window's flags. */
public final class WindowUtils {
    private WindowUtils() {}

    public static void applyFlags(Window window, int flags) {
        if (window != null) window.addFlags(flags);
    }
}
