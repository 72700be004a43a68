package guard;

import android.view.Window;

/** Sets and clears a window's flags. */
public final class WindowUtils {
    private WindowUtils() {}

    public static void setFlags(Window window, int flags, int mask) {
        if (window != null) window.setFlags(flags, mask);
    }

    public static void applyFlags(Window window, int flags) {
        if (window != null) window.addFlags(flags);
    }
}
