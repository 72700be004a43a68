package com.brilalix.ecs.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.util4.ActivityStack;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.export.SailHybridConfig;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.SailWebViewActivity;
import com.brilalix.sail.feature.jsbridge.SailJsInjectObject;
import com.brilalix.sail.launcher.SailLauncher;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import strings.StringDecoder;

/**
 * The app's start as its screens need it: AppLifecycleManager's synchronous part (CoreInitTask:
 * AppHelper, session helper, lifecycle callbacks), then WebInitTask and JsApiInitTask once per
 * test JVM (the web container keeps its state); the font scale setting is kept in the session,
 * since the disk storage keeps nothing. The splash has come first, so the app is in front.
 */
public final class AppFixture {
    private static SailHybridConfig webConfig;

    private AppFixture() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.HIDE_OVERLAY_WINDOWS");
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        new AppLifecycleManager(app);
        // CrashReporter installs itself once per process in the app; the host keeps its own handler
        Thread.setDefaultUncaughtExceptionHandler(host);
        ActivityStack.activities.clear();
        ActivityStack.INSTANCE.setCurrentActivity(null);
        ActivityStack.INSTANCE.setForeground(true);
        SessionInfo.getInstance().setDisplayName("1.0");
        if (webConfig == null) {
            new WebInitTask(app).execute();
            new JsApiInitTask().execute();
            webConfig = AppContext.getConfig();
        }
        AppContext.setApplication(app);
        AppContext.setConfig(webConfig);
        return app;
    }

    /** Starts the activity an earlier screen asked for (its last started intent). */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** An online page in the app's web container. */
    public static SailWebViewActivity openPage(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SailLauncher.openOnlinePage(host, url);
        return follow(host, SailWebViewActivity.class);
    }

    /** The page calls a native API through the bridge object of its web view. */
    public static void call(SailWebView webView, int action, String callback, JSONObject data) throws Exception {
        String message = new JSONObject().put(StringDecoder.decode(928), StringDecoder.decode(action))
                .put(StringDecoder.decode(929), callback).put(StringDecoder.decode(930), data == null ? "" : data.toString()).toString();
        ((SailJsInjectObject) shadowOf(webView).getJavascriptInterface(StringDecoder.decode(3850))).call(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page last received through the bridge. */
    public static String lastAnswer(SailWebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
