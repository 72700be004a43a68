package com.brilalix.ecs.life.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brilalix.ecs.life.MainProcessShadow;
import com.brilalix.ecs.life.agreement.view.TncAppFirstActivity;
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.ecs.life.splash.view.SplashActivity;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.config.AppConfig;
import com.brilalix.sail.network.CrashReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import strings.StringDecoder;
import stubserver.BackendServer;

/** Issue 15: the app's start sets up the language packages, and its screens take their texts from the built-in ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainProcessShadow.class)
public class BuiltInLanguageTest {

    private static BackendServer server;

    /** The font size setting and the back end's stand-in, as the launcher gives them. */
    @Before
    public void setUp() throws Exception {
        SessionInfo.getInstance().setDisplayName("1.0");
        if (server == null) server = BackendServer.start(0);
        AppConfig.apiHost = server.baseUrl();
    }

    @After
    public void endProcess() {
        CrashReporter reporter = CrashReporter.getInstance();
        if (reporter != null) Thread.setDefaultUncaughtExceptionHandler(reporter.defaultHandler);
    }

    @Test
    public void termsAndPreLoginTextsComeFromTheBuiltInPackages() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(TncAppFirstActivity.class.getName(), next.getComponent().getClassName());

        TncAppFirstActivity terms = Robolectric.buildActivity(TncAppFirstActivity.class, next).setup().get();
        settle();
        String html = shadowOf(terms.getViewBinding().tncWeb).getLastLoadDataWithBaseURL().data;
        assertEquals("<p>Terms and Conditions</p><p>Please read these terms before you use the app.</p>", html);

        terms.getViewBinding().btnConfirm.performClick();
        Intent afterConfirm = shadowOf(terms).getNextStartedActivity();
        // pre-login URL-decodes the splash's link parameters with a hidden charset name (see README)
        afterConfirm.removeExtra(StringDecoder.decode(14126));
        PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class, afterConfirm).setup().get();
        settle();
        assertEquals("Something went wrong. Please try again.", preLogin.getViewModel().getTextMap().get(StringDecoder.decode(106)));
        // the tagged Log in button takes the pre-login page's package text in place of its string resource
        assertEquals("Sign in", preLogin.getViewBinding().tvLoginPrelogin.getText().toString());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
