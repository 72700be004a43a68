package com.brilalix.ecs.life.widget.fio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brilalix.ecs.life.BackendFixture;
import com.brilalix.ecs.life.widget.fio.view.FIOActivity;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.sotp.ui.AuthActivity;
import com.telletro.boc.sotp.ui.AuthenticationActivity;
import com.telletro.boc.sotp.ui.CheckPolicyActivity;
import com.telletro.boc.sotp.ui.PreRegistrationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import decoder.StringDecoder;
import stubserver.BackendServer;

/**
 * The FIO screen starts each soft-token screen by its action and ends with that screen's outcome,
 * read by request code (11, 21, 31, 41, 61). The soft-token screens run for real against the
 * stand-in servers; where they stop, FIO reports their code.
 */
@RunWith(RobolectricTestRunner.class)
public class FioResultPathsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendFixture.start();
        Application app = RuntimeEnvironment.getApplication();
        SessionInfo.getInstance().setDisplayName("1.0");
        FidoHolder.setContext(app);
        // the setting that points the FIO client at this machine
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(StringDecoder.decode(1165), server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    static FIOActivity open(int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FIOActivity.class)
                .putExtra(StringDecoder.decode(15714), StringDecoder.decode(action));
        FIOActivity activity = Robolectric.buildActivity(FIOActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the screen the last one started, until it finishes (its UAF start-up runs in the background). */
    static Activity follow(Activity from, IntentForResult started, Class<? extends Activity> type) throws Exception {
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return screen;
    }

    static void answer(Activity to, IntentForResult started, Activity screen) {
        shadowOf(to).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(FIOActivity to, int requestCode, int resultCode, Intent data) throws Exception {
        java.lang.reflect.Method onResult = FIOActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(to, requestCode, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertFioError(FIOActivity fio, int code) {
        assertTrue(fio.isFinishing());
        assertEquals(-2, shadowOf(fio).getResultCode());
        Intent result = shadowOf(fio).getResultIntent();
        assertEquals(String.valueOf(code), result.getStringExtra(StringDecoder.decode(15736)));
        assertFalse(result.getStringExtra(StringDecoder.decode(15734)).isEmpty());
    }

    @Test
    public void deviceAuthEndsWithTheCheckPolicyOutcome() throws Exception {
        FIOActivity fio = open(15790);
        IntentForResult started = shadowOf(fio).getNextStartedActivityForResult();
        assertEquals(41, started.requestCode);
        Activity check = follow(fio, started, CheckPolicyActivity.class);
        // the UAF client stops at its licence check, so the screen reports the SDK as not initialised
        assertEquals(Error.SDK_NOT_INITIALIZE.getCode(), shadowOf(check).getResultCode());
        answer(fio, started, check);
        assertFioError(fio, Error.SDK_NOT_INITIALIZE.getCode());
    }

    @Test
    public void registrationEndsWithThePreRegistrationOutcome() throws Exception {
        FIOActivity fio = open(15788);
        IntentForResult started = shadowOf(fio).getNextStartedActivityForResult();
        assertEquals(61, started.requestCode);
        Activity preRegistration = follow(fio, started, PreRegistrationActivity.class);
        assertEquals(Error.SDK_NOT_INITIALIZE.getCode(), shadowOf(preRegistration).getResultCode());
        answer(fio, started, preRegistration);
        assertFioError(fio, Error.SDK_NOT_INITIALIZE.getCode());
    }

    @Test
    public void transactionEndsWithTheAuthenticationOutcome() throws Exception {
        FIOActivity fio = open(15789);
        IntentForResult started = shadowOf(fio).getNextStartedActivityForResult();
        assertEquals(21, started.requestCode);
        Activity relay = follow(fio, started, AuthActivity.class);
        IntentForResult authStarted = shadowOf(relay).getNextStartedActivityForResult();
        Activity authentication = follow(relay, authStarted, AuthenticationActivity.class);
        assertEquals(Error.SDK_NOT_INITIALIZE.getCode(), shadowOf(authentication).getResultCode());
        answer(relay, authStarted, authentication);
        assertEquals(Error.SDK_NOT_INITIALIZE.getCode(), shadowOf(relay).getResultCode());
        answer(fio, started, relay);
        assertFioError(fio, Error.SDK_NOT_INITIALIZE.getCode());
    }

    @Test
    public void afterARotationOnlyTheLiveScreenHandlesAResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FIOActivity.class)
                .putExtra(StringDecoder.decode(15714), StringDecoder.decode(15790));
        ActivityController<FIOActivity> controller = Robolectric.buildActivity(FIOActivity.class, intent).setup();
        FIOActivity before = controller.get();
        FIOActivity fio = controller.recreate().get();
        // the view model lives on; its bio05 answer ends the flow with success
        fio.getViewModel().getBio05Data().setValue(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(fio).getResultCode());
        assertFalse(before.isFinishing());
    }

    @Test
    public void resultPathsByRequestCode() throws Exception {
        // 41 succeeds only with both the FIDO and the device flag
        FIOActivity fio = open(15790);
        answer(fio, 41, Activity.RESULT_OK, new Intent()
                .putExtra(StringDecoder.decode(11357), true).putExtra(StringDecoder.decode(11359), true));
        assertEquals(Activity.RESULT_OK, shadowOf(fio).getResultCode());
        assertEquals(StringDecoder.decode(15790), shadowOf(fio).getResultIntent().getStringExtra(StringDecoder.decode(15740)));
        fio = open(15790);
        answer(fio, 41, Activity.RESULT_OK, new Intent().putExtra(StringDecoder.decode(11357), true));
        assertFioError(fio, Activity.RESULT_OK);

        // 11, 21 and 61 hand on the screen's error code; a plain cancel reports 0
        fio = open(15788);
        answer(fio, 11, Error.DEVICE_CHECKING_ERROR.getCode(), new Intent());
        assertFioError(fio, Error.DEVICE_CHECKING_ERROR.getCode());
        fio = open(15788);
        answer(fio, 61, Activity.RESULT_CANCELED, null);
        assertFioError(fio, 0);

        // 21: an authentication without its result flag, or with an empty OTP, fails
        fio = open(15789);
        answer(fio, 21, Activity.RESULT_OK, new Intent());
        assertFioError(fio, -1004);
        fio = open(15789);
        answer(fio, 21, Activity.RESULT_OK, new Intent().putExtra(StringDecoder.decode(9836), true)
                .putExtra(StringDecoder.decode(9839), ""));
        assertFioError(fio, -1003);

        // 31 asks the back end again and, whatever it answers, marks the FIO id as the session's
        fio = open(15790);
        answer(fio, 31, Activity.RESULT_CANCELED, null);
        BackendFixture.idleUntil(() -> StringDecoder.decode(15691).equals(PrefsStore.getRegisteredFioId()));
        assertEquals(StringDecoder.decode(15691), PrefsStore.getRegisteredFioId());

        // any other screen's cancel with data ends FIO as cancelled, naming the action
        fio = open(15790);
        answer(fio, 547, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fio).getResultCode());
        assertEquals(StringDecoder.decode(15790), shadowOf(fio).getResultIntent().getStringExtra(StringDecoder.decode(15727)));
    }
}
