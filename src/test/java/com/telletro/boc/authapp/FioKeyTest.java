package com.telletro.boc.authapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.ui.DeregistrationActivity;
import com.telletro.boc.authapp.ui.GetFioKeyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import decoder.StringDecoder;
import stubserver.BackendServer;

/**
 * The soft token's FIO key and local deregistration screens, against the FIO service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FioKeyTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        FidoHolder.setContext(app);
        // the setting that points the FIO client at this machine
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(StringDecoder.decode(1165), server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void getFioKeyReturnsTheStoredDatesWithoutAskingTheServer() {
        Activity none = Robolectric.buildActivity(GetFioKeyActivity.class).setup().get();
        assertEquals(Error.USER_NOT_YET_REGISTER.getCode(), shadowOf(none).getResultCode());

        PrefsStore.setDeviceId("device-7");
        PrefsStore.setKeyedPref("2026-12-01", "device-7");
        PrefsStore.setFioKeyDate("device-7", "2026-12-02");
        // the service knows no date for this device: the answer can only come from the store
        Activity activity = Robolectric.buildActivity(GetFioKeyActivity.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("device-7", result.getStringExtra(StringDecoder.decode(19044)));
        assertEquals("2026-12-01", result.getStringExtra(StringDecoder.decode(19045)));
        assertEquals("2026-12-02", result.getStringExtra(StringDecoder.decode(19046)));
    }

    @Test
    public void getFioKeyFailsWhenNoDateIsStoredAndTheServiceCannotBeReached() throws Exception {
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(StringDecoder.decode(1165), "http://127.0.0.1:" + closedPort + "/").commit();
        PrefsStore.setDeviceId("device-8");
        Activity activity = Robolectric.buildActivity(GetFioKeyActivity.class).setup().get();
        assertEquals(Error.DEVICE_CHECKING_ERROR.getCode(), shadowOf(activity).getResultCode());
    }

    @Test
    public void deregistrationClearsTheDeviceAndRefusesWhenNothingIsRegistered() {
        PrefsStore.setDeviceId("device-7");
        Activity activity = Robolectric.buildActivity(DeregistrationActivity.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("device-7", shadowOf(activity).getResultIntent().getStringExtra(StringDecoder.decode(8041)));
        assertNull(PrefsStore.getDeviceId());
        Activity none = Robolectric.buildActivity(DeregistrationActivity.class).setup().get();
        assertEquals(Error.USER_NOT_YET_REGISTER.getCode(), shadowOf(none).getResultCode());
    }
}
