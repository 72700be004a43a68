package com.brilalix.ecs.life;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityThread;
import android.app.Application;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The host's name for the app's main process. A device names the main process from the app's
 * manifest; Robolectric names it after the package. The app compares its process name with its
 * own hidden name for the main process (string #2406, an opaque token in this build, which no
 * manifest may hold as a process name: it has no '.'), so the host that starts the app as the app
 * (the launcher and the start tests) gives its main process that name. Other processes keep their
 * names. Tests without this shadow run in a process the app does not take for its main one, and
 * the app's startup does not run there.
 */
@Implements(Application.class)
public class MainProcessShadow extends ShadowApplication {
    @Implementation
    protected static String getProcessName() {
        String bound = reflector(ApplicationReflector.class).getProcessName();
        return bound != null && bound.equals(ActivityThread.currentPackageName())
                ? guard.StringDecoder.decode(2406) : bound;
    }

    @ForType(Application.class)
    interface ApplicationReflector {
        @Static
        @Direct
        String getProcessName();
    }
}
