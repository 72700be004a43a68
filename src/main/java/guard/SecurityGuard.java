package guard;

import android.os.Debug;

/**
 * Runtime guard of the protection package. init() runs once, when the Application class loads,
 * and blocks the app when a debugger is attached to the process at that time; a blocked app
 * stays blocked for the life of the process and nothing clears it.
 */
public final class SecurityGuard {
    private static volatile boolean initialized;
    private static volatile boolean blocked;

    private SecurityGuard() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        blocked = Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    public static boolean isBlocked() {
        return blocked;
    }
}
