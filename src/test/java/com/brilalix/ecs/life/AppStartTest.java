package com.brilalix.ecs.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import com.brilalix.ecs.life.agreement.view.TncAppFirstActivity;
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.ecs.life.splash.view.SplashActivity;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.appsupport.StorageHolder;
import com.brilalix.sail.config.AppConfig;
import com.brilalix.sail.network.CrashReporter;
import com.brilalix.sail.util4.ActivityStack;
import com.brilalix.sail.util5.LogUtils;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import strings.StringDecoder;
import stubserver.BackendServer;

/** The app's start as its launcher runs it: Application, startup tasks, splash, terms, pre-login, their language packages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainProcessShadow.class)
public class AppStartTest {
    private static final int[] TASK_NAMES = {19595, 19713, 19604, 19711, 19712, 19704, 19742};

    private static BackendServer server;

    /**
     * The user's font size setting (normal) in the session, whose default is a hidden string, and
     * the app's API-host setting pointed at the back-end stand-in, as the launcher does.
     */
    @Before
    public void setUp() throws Exception {
        SessionInfo.getInstance().setDisplayName("1.0");
        if (server == null) server = BackendServer.start(0);
        AppConfig.apiHost = server.baseUrl();
    }

    /** Each test is a new start of the app in the same JVM: the crash handler it installed goes with it. */
    @After
    public void endProcess() {
        CrashReporter reporter = CrashReporter.getInstance();
        if (reporter != null) Thread.setDefaultUncaughtExceptionHandler(reporter.defaultHandler);
    }

    @Test
    public void theApplicationRunsEveryStartupTask() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ECSApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppHelper.INSTANCE.getApplication());
        // SailLoadTask logs one end line per task, on whatever thread ran it.
        String endLine = StringDecoder.decode(17667);
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            missing.clear();
            for (int name : TASK_NAMES) {
                String needle = endLine + " " + StringDecoder.decode(name) + " ";
                if (ShadowLog.getLogsForTag(StringDecoder.decode(17665)).stream().noneMatch(l -> l.msg.startsWith(needle))) {
                    missing.add(StringDecoder.decode(name));
                }
            }
            if (missing.isEmpty()) break;
            Thread.sleep(100);
        }
        assertEquals(new ArrayList<String>(), missing);
        // Once the start has initialised the network client, the network layer's log lines are kept.
        LogUtils.logDebug(StringDecoder.decode(12810), StringDecoder.decode(12811));
        assertEquals(1, ShadowLog.getLogsForTag(StringDecoder.decode(12810)).size());
    }

    @Test
    public void firstStartShowsTheTermsAndConfirmOpensPreLogin() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(ActivityStack.INSTANCE.getActivities().contains(splash));
        Intent next = settle(splash);
        assertEquals(TncAppFirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        TncAppFirstActivity terms = Robolectric.buildActivity(TncAppFirstActivity.class, next).setup().get();
        idle();
        // The start set up the language packages: the terms page shows the built-in package's texts.
        assertEquals("<p>Terms and Conditions</p><p>Please read these terms before you use the app.</p>",
                shadowOf(terms.getViewBinding().tncWeb).getLastLoadDataWithBaseURL().data);
        terms.getViewBinding().btnConfirm.performClick();
        Intent afterConfirm = shadowOf(terms).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), afterConfirm.getComponent().getClassName());
        // The disk store's mark bytes are hidden, so the confirmed flag is not written, and its
        // cache keeps only what was written.
        assertNull(StorageHolder.INSTANCE.getStorage().get(StringDecoder.decode(14123), String.class));
        // The splash hands on link parameters filled with its hidden fallback value; pre-login would
        // URL-decode them with a hidden charset name, which this build cannot have, so it opens
        // here as it does without a link.
        afterConfirm.removeExtra(StringDecoder.decode(14126));
        PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class, afterConfirm).setup().get();
        assertTrue(preLogin.getViewBinding().tvLoginPrelogin.isShown());
        idle();
        assertEquals("Something went wrong. Please try again.", preLogin.getViewModel().getTextMap().get(StringDecoder.decode(106)));
        // The tagged Log in button takes the pre-login page's package text in place of its string resource.
        assertEquals("Sign in", preLogin.getViewBinding().tvLoginPrelogin.getText().toString());
        // A later start would skip the terms if the disk store kept the flag; its mark bytes and
        // cache-key format are hidden, so this build cannot keep it.
    }

    @Test
    public void stageEventsShowTheirDialogsAndAnswerTheChecks() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        List<FlowStage> answers = new ArrayList<>();

        SplashActivity.handleStageEvent(splash, StageEvent.NETWORK_STATUS_EVENT, null, answers::add);
        clickPositive(splash.getString(R.string.retry));
        SplashActivity.handleStageEvent(splash, StageEvent.SERVER_MAINTENANCE_EVENT, null, answers::add);
        assertEquals(List.of(FlowStage.TryAgain, FlowStage.Continues), answers);
        assertFalse(splash.isFinishing());

        SplashActivity.handleStageEvent(splash, StageEvent.CHECK_ROOT_RESULT_EVENT, null, answers::add);
        clickPositive(splash.getString(R.string.confirm));
        assertEquals(FlowStage.Interrupt, answers.get(2));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aCrashIsSavedWithItsStackTrace() throws Exception {
        Exception crash = new IllegalStateException("boom");
        CrashReporter.COMPANION.getOrCreate().reportCrash(crash);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        boolean kept = false;
        for (File saved : (dir != null ? dir : RuntimeEnvironment.getApplication().getFilesDir()).listFiles((d, name) -> name.startsWith("ecs_log"))) {
            kept |= new String(Files.readAllBytes(saved.toPath())).contains(crash.getStackTrace()[0].toString());
        }
        assertTrue(kept);
    }

    private static void clickPositive(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text, button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Lets the splash load its texts (at least one second) and run its checks, then returns what it started. */
    private static Intent settle(Activity splash) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("the splash started nothing");
    }
}
