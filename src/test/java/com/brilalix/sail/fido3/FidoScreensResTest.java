package com.brilalix.sail.fido3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilalix.sail.auth4.AuthPolicy;
import com.brilalix.sail.auth4.PatternAuthenticator;
import com.brilalix.sail.authui.BusyDialogs;
import com.qualevik.fido.client.sdk.ui.CaptureFragmentPagerAdapter;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.DefaultClassResolver;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.capture.CaptureActivity;
import com.qualevik.sdk.authenticator.capture.CaptureFragment;
import com.qualevik.sdk.authenticator.capture.PasscodeAuthFragment;
import com.qualevik.sdk.authenticator.capture.PatternAuthFragment;
import com.qualevik.sdk.authenticator.common.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The FIDO capture screen as its own code opens it, before any authenticator (and so before the
 * licence check): its fragment container, a capture fragment's layout, the busy dialog, the retry
 * message and the obscured-window alert; the extras an authenticator starts it or its fragment
 * with, and the local cancel event it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FidoScreensResTest {

    @After
    public void tearDown() {
        AuthPolicy.getInstance().setRequireUserPresence(false);
        BusyDialogs.setBusyDialog(null);
        // Local events reach every screen still registered, so earlier tests' sessions are dropped.
        AbstractAuthenticator.handlerCache.clear();
    }

    private static CaptureActivity openWithPattern(PatternAuthFragment pattern) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtras(new Bundle());
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        screen.replaceFragment(pattern);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Registers key1 with the authenticator and opens the capture screen it starts. */
    private static CaptureActivity registerAndOpen(PatternAuthenticator pattern, Bundle extras, Authenticator.AuthListener listener) throws Exception {
        pattern.register("key1", extras, listener);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
    }

    @Test
    public void captureScreenHostsThePatternScreenInItsContainer() {
        PatternAuthFragment pattern = new PatternAuthFragment();
        CaptureActivity screen = openWithPattern(pattern);
        ViewGroup container = screen.findViewById(R.id.fragment);
        assertSame(pattern.getView(), container.getChildAt(0));
        ViewGroup holder = pattern.getView().findViewById(com.qualevik.sdk.authenticator.R.id.layout);
        assertSame(pattern.patternCollect, holder.getChildAt(0));
    }

    @Test
    public void busyDialogShowsItsSpinnerUntilHidden() {
        CaptureActivity screen = openWithPattern(new PatternAuthFragment());
        screen.setBusy(true);
        BusyDialogs.BusyDialog busy = BusyDialogs.getBusyDialog();
        assertTrue(busy.isShowing());
        assertEquals(View.VISIBLE, busy.progressBar.getVisibility());
        screen.setBusy(false);
        assertFalse(busy.isShowing());
        assertNull(BusyDialogs.getBusyDialog());
    }

    @Test
    public void retryMessageCountsTheAttemptsLeft() {
        PatternAuthFragment pattern = new PatternAuthFragment();
        CaptureActivity screen = openWithPattern(pattern);
        pattern.showRetryMessage(2, "Wrong pattern");
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(text.getText().toString().endsWith("2 attempts remaining"));
    }

    @Test
    public void obscuredTouchIsMetWithOneAlert() {
        AuthPolicy.getInstance().setRequireUserPresence(true);
        CaptureActivity screen = openWithPattern(new PatternAuthFragment());
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[]{finger}, new MotionEvent.PointerCoords[]{at},
                0, 0, 1, 1, 0, 0, 0, MotionEvent.FLAG_WINDOW_IS_OBSCURED);
        screen.dispatchTouchEvent(touch);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(screen.getString(R.string.obscure_window_alert_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        screen.dispatchTouchEvent(touch);
        assertSame(alert, ShadowDialog.getLatestDialog());
    }

    @Test
    public void registrationExtrasReachTheScreenThePatternAuthenticatorStarts() throws Exception {
        PatternAuthenticator pattern = new PatternAuthenticator(RuntimeEnvironment.getApplication(), new DefaultClassResolver());
        Bundle extras = new Bundle();
        extras.putString("hint", "shown");
        CaptureActivity screen = registerAndOpen(pattern, extras, null);
        shadowOf(Looper.getMainLooper()).idle();
        CaptureFragment shown = screen.getFragment();
        assertTrue(shown instanceof PatternAuthFragment);
        assertSame(shown.getView(), ((ViewGroup) screen.findViewById(R.id.fragment)).getChildAt(0));
        assertEquals("shown", shown.getStringArg("hint", null));
        assertEquals(pattern.getSessionId(), screen.getHandlerID());
        assertEquals(pattern.getSessionId(), shown.getAlias());
        assertEquals(pattern.getAlgorithm(), shown.getUsername());
        assertEquals(Authenticator.Factor.PATTERN, shown.getFactor());
        assertEquals("key1", shown.getTransactionId());
        assertTrue(shown.isAltMode());
    }

    @Test
    public void cancelEventClosesTheCaptureScreenWithItsCancelledError() throws Exception {
        PatternAuthenticator pattern = new PatternAuthenticator(RuntimeEnvironment.getApplication(), new DefaultClassResolver());
        final int[] error = {0};
        CaptureActivity screen = registerAndOpen(pattern, null, new Authenticator.AuthListener() {
            public void onSuccess(Authenticator authenticator, Bundle properties) {}
            public void onError(Authenticator authenticator, int errorCode, String errorMessage) { error[0] = errorCode; }
            public void onChoices(Authenticator authenticator, String[] serverKeys) {}
            public void onStatus(Authenticator authenticator, String status) {}
        });
        pattern.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(5, error[0]);
    }

    @Test
    public void singleKeyFragmentGetsItsKeyAliasAndAltFlag() {
        PatternAuthenticator pattern = new PatternAuthenticator(RuntimeEnvironment.getApplication(), new DefaultClassResolver());
        CaptureFragment shown = pattern.createFragmentForKey("key1", new Bundle(), null);
        assertTrue(shown instanceof PatternAuthFragment);
        assertEquals("key1", shown.getTransactionId());
        assertTrue(shown.isAltMode());
        assertTrue(shown.isSilentMode());
    }

    @Test
    public void captureScreenThatCannotBuildItsFragmentClosesWithAnError() throws Exception {
        PatternAuthenticator pattern = new PatternAuthenticator(RuntimeEnvironment.getApplication(), new DefaultClassResolver());
        final int[] error = {0};
        pattern.register("key1", null, new Authenticator.AuthListener() {
            public void onSuccess(Authenticator authenticator, Bundle properties) {}
            public void onError(Authenticator authenticator, int errorCode, String errorMessage) { error[0] = errorCode; }
            public void onChoices(Authenticator authenticator, String[] serverKeys) {}
            public void onStatus(Authenticator authenticator, String status) {}
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The fragment class named by the authenticator cannot be instantiated
        for (String key : started.getExtras().keySet()) {
            if (started.getExtras().get(key) instanceof Class) {
                started.putExtra(key, CaptureFragment.class);
            }
        }
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(2, error[0]);
    }

    @Test
    public void enrolledPasscodeMatchesTheSamePasscode() throws Exception {
        PasscodeAuthFragment passcode = new PasscodeAuthFragment();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtras(new Bundle());
        Robolectric.buildActivity(CaptureActivity.class, intent).setup().get().replaceFragment(passcode);
        shadowOf(Looper.getMainLooper()).idle();
        passcode.storePasscode("2580");
        assertTrue(passcode.isPasscodeMatch("2580"));
        assertFalse(passcode.isPasscodeMatch("2581"));
    }

    @Test
    public void pagerRefusesToMoveAPagePastTheLastAndShowsEveryPage() {
        PatternAuthenticator pattern = new PatternAuthenticator(RuntimeEnvironment.getApplication(), new DefaultClassResolver());
        PagedUIAuthenticator[] pages = new PagedUIAuthenticator[2];
        for (int i = 0; i < pages.length; i++) {
            com.qualevik.fido.client.sdk.model.Authenticator metadata = new com.qualevik.fido.client.sdk.model.Authenticator();
            metadata.setAaid("4e4e#400" + i);
            pages[i] = new RegistrationPagedUIAuthenticator(metadata, pattern, new Bundle(), null, null, "key" + i);
        }
        CaptureActivity screen = openWithPattern(new PatternAuthFragment());
        CaptureFragmentPagerAdapter pager = new CaptureFragmentPagerAdapter(screen.getSupportFragmentManager(), new PagedUIAuthenticators(pages, false));
        assertFalse(pager.setPosition("4e4e#4000", 3));
        assertTrue(pager.setPosition("4e4e#4001", 0));
        assertEquals(2, pager.getCount());
        assertEquals("key1", ((CaptureFragment) pager.getItem(0)).getTransactionId());
        assertEquals("key0", ((CaptureFragment) pager.getItem(1)).getTransactionId());
    }
}
