package guard;

import android.app.Application;

/**
 * Base class of the app's Application in the protection package. The app's class loads
 * SecurityGuard in its static block and asks it in onCreate whether to go on; this class adds
 * nothing to android.app.Application.
 */
public class BaseApplication extends Application {
}
