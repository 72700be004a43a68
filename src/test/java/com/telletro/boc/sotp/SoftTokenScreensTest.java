package com.telletro.boc.sotp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.broadcast.LocalBroadcastManager;
import com.brilalix.sail.callback3.ResultCallback2;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.sotp.model.FIOConstant;
import com.telletro.boc.sotp.permission.FIOPermissionFragment;
import com.telletro.boc.sotp.permission.Permissions;
import com.telletro.boc.sotp.ui.CheckPolicyActivity;
import com.telletro.boc.sotp.ui.FIOPdfDownloadActivity;
import com.telletro.boc.sotp.ui.OfflineAuthActivity;
import com.telletro.boc.sotp.ui.OfflineAuthenticationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;
import stubserver.BackendServer;
import stubserver.FioApi;

/**
 * The soft-token screens that run without the FIO app screen: offline authentication, the terms
 * PDF and the check-policy fingerprint rule.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftTokenScreensTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        FidoHolder.setContext(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(StringDecoder.decode(1165), server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    static void settle(Activity screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void offlineAuthenticationHandsBackTheScreensErrorCode() throws Exception {
        Intent intent = new Intent(app, OfflineAuthActivity.class)
                .putExtra(StringDecoder.decode(13983), "12345678").putExtra(StringDecoder.decode(13986), "LOGIN");
        Activity relay = Robolectric.buildActivity(OfflineAuthActivity.class, intent).setup().get();
        IntentForResult started = shadowOf(relay).getNextStartedActivityForResult();
        assertEquals(OfflineAuthenticationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("12345678", started.intent.getStringExtra(StringDecoder.decode(13983)));
        Activity offline = Robolectric.buildActivity(OfflineAuthenticationActivity.class, started.intent).setup().get();
        settle(offline);
        // the UAF client stops at its licence check
        assertEquals(Error.SDK_NOT_INITIALIZE.getCode(), shadowOf(offline).getResultCode());
        shadowOf(relay).receiveResult(started.intent, shadowOf(offline).getResultCode(), shadowOf(offline).getResultIntent());
        assertTrue(relay.isFinishing());
        assertEquals(Error.SDK_NOT_INITIALIZE.getCode(), shadowOf(relay).getResultCode());
    }

    @Test
    public void pdfScreenShowsTheServersTermsAndReportsAgreement() throws Exception {
        String url = server.baseUrl() + FioApi.TERMS + "?lang=en";
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(FIOConstant.BROADCAST_PDF_ACTION));

        Intent intent = new Intent(app, FIOPdfDownloadActivity.class).putExtra(FIOConstant.TNC_URL_KEY, url);
        FIOPdfDownloadActivity screen = Robolectric.buildActivity(FIOPdfDownloadActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && screen.pdfBytes == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertArrayEquals(served, screen.pdfBytes);

        screen.agreeView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).getBooleanExtra(FIOConstant.BROADCAST_PDF_KEY, false));
    }

    @Test
    public void closingThePdfScreenCancelsItsDownload() throws Exception {
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            // a host that takes the request and never answers
            Intent intent = new Intent(app, FIOPdfDownloadActivity.class)
                    .putExtra(FIOConstant.TNC_URL_KEY, "http://127.0.0.1:" + silent.getLocalPort() + "/terms.pdf");
            FIOPdfDownloadActivity screen = Robolectric.buildActivity(FIOPdfDownloadActivity.class, intent).setup().get();
            for (int i = 0; i < 100 && screen.pdfDownloader.client.dispatcher().runningCallsCount() == 0; i++) Thread.sleep(20);
            assertEquals(1, screen.pdfDownloader.client.dispatcher().runningCallsCount());
            screen.closeLayout.performClick();
            assertTrue(screen.isFinishing());
            for (int i = 0; i < 100 && screen.pdfDownloader.client.dispatcher().runningCallsCount() > 0; i++) Thread.sleep(20);
            assertEquals(0, screen.pdfDownloader.client.dispatcher().runningCallsCount());
        }
    }

    @Test
    public void checkPolicyStopsWhenTheFingerprintReaderHasNoFingerprint() {
        shadowOf(app).grantPermissions(StringDecoder.decode(11364), StringDecoder.decode(11352));
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        org.robolectric.shadows.ShadowFingerprintManager reader = org.robolectric.shadow.api.Shadow.extract(fingerprints);
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(0);
        Activity check = Robolectric.buildActivity(CheckPolicyActivity.class).setup().get();
        assertTrue(check.isFinishing());
        assertEquals(Error.FINGERPRINT_NOT_FOUND.getCode(), shadowOf(check).getResultCode());
        Intent result = shadowOf(check).getResultIntent();
        assertEquals(Error.FINGERPRINT_NOT_FOUND.getCode(), ((Error) result.getSerializableExtra(StringDecoder.decode(11354))).getCode());
        // the reader is there: the hardware flag says so
        assertTrue(result.getBooleanExtra(StringDecoder.decode(11356), false));
    }

    @Test
    public void storageStillRefusedAfterTheSettingsPageIsAnsweredEitherWay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FIOPermissionFragment asker = new FIOPermissionFragment();
        asker.permission = Permissions.WRITE_EXTERNAL_STORAGE.getPermission();
        List<String> outcome = new ArrayList<>();
        asker.permissionCallback = new ResultCallback2() {
            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onFailure() {
                outcome.add("failure");
            }
        };
        host.getFragmentManager().beginTransaction().add(asker, "asker").commitNow();
        // back from the settings page without the permission: the rationale shows again
        asker.onActivityResult(4098, Activity.RESULT_CANCELED, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failure"), outcome);

        // its settings button goes back to the settings page and waits for that answer
        asker.onActivityResult(4098, Activity.RESULT_CANCELED, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4098, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertEquals(List.of("failure"), outcome);
    }

    @Test
    public void transactionRelayHandsBackACancelledAuthentication() {
        Intent intent = new Intent(app, com.telletro.boc.sotp.ui.AuthActivity.class).putExtra(StringDecoder.decode(14420), "FP");
        Activity relay = Robolectric.buildActivity(com.telletro.boc.sotp.ui.AuthActivity.class, intent).setup().get();
        IntentForResult started = shadowOf(relay).getNextStartedActivityForResult();
        // the authentication screen left by back: no result intent
        shadowOf(relay).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(relay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(relay).getResultCode());
    }
}
