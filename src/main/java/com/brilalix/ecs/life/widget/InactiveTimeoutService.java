/*
 * Runs a 15-minute inactivity logout check as a started Android service. onCreate clears the
 * shared timestamp in RuntimeFlags and starts a countdown. When the countdown ends, onFinish
 * compares the current time with that timestamp. If more than 900000 ms have passed, it either
 * shows a timeout dialog whose confirm button calls navigateToLogin, or, when flag C is set, only
 * sets flag D; the service then stops itself. Otherwise a new countdown starts for the time that
 * remains. onDestroy cancels whichever countdown is pending.
 */
package com.brilalix.ecs.life.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.brilalix.ecs.life.R;
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.appsupport.RuntimeFlags;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.util4.ActivityStack;
import com.brilalix.sail.util4.Logger2;
import com.brilalix.sail.dialog.DialogHelper;

import java.util.Map;

import decoder.StringDecoder;

/**
 * Auto logout
 */
public final class InactiveTimeoutService extends Service {
    /**
     * Holds the most recent countdown only; each restart in startTimeout replaces it, and
     * onDestroy cancels what is stored here.
     */
    public CountDownTimer countdownTimer;

    /** Creates the service and starts the inactivity timer. */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.INSTANCE.logInfo(StringDecoder.decode(10106), StringDecoder.decode(10107));
        // 15 * 60 * 1000 = 900000 ms, the same limit that onFinish checks against.
        startTimeout(true, 15 * 60 * 1000L);
    }

    /**
     * Starts the countdown used to detect inactivity.
     *
     * @param isFirstRun whether this is the first timeout pass
     * @param time timeout duration in milliseconds
     */
    public final void startTimeout(boolean isFirstRun, final long time) {
        // Only the first pass resets the timestamp to 0. If nothing sets it before the countdown
        // ends, diff equals the current epoch time, which is far above 900000, so the session
        // times out.
        if (isFirstRun) {
            RuntimeFlags.INSTANCE.setTimestamp(0L);
        }
        Logger2 logger = Logger2.INSTANCE;
        StringBuilder sb = new StringBuilder(StringDecoder.decode(10104));
        sb.append(time);
        logger.logInfo(StringDecoder.decode(10105), sb.toString());
        // The timer runs 50 ms longer than requested, so a 900000 ms pass ends no sooner than
        // 900050 ms. The 1000 ms tick interval is unused because onTick is empty; only onFinish
        // acts.
        countdownTimer = new CountDownTimer(time + 50L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger2 logger = Logger2.INSTANCE;
                String currentThreadName = Thread.currentThread().getName();
                String message = StringDecoder.decode(10254);
                logger.logInfo(StringDecoder.decode(10255), message + currentThreadName);
                // Stops this timer object. Any further countdown is a new CountDownTimer created
                // by startTimeout.
                cancel();
                long currentTime = System.currentTimeMillis();
                long lastStamp = RuntimeFlags.INSTANCE.getTimestamp();
                long diff = currentTime - lastStamp;
                long maxLimit = 900000L;
                // Example: with a stored timestamp 600000 ms old, diff is 600000, which is not
                // above 900000. The code skips to the restart below with 300000 ms.
                if (diff > maxLimit) {
                    logger.logInfo(StringDecoder.decode(10255), StringDecoder.decode(10256));
                    // When flag C is set, no dialog is shown and only flag D records the timeout.
                    // Both paths still reach stopSelf below.
                    if (!RuntimeFlags.INSTANCE.isFlagC()) {
                        RuntimeFlags.INSTANCE.setTimestamp(0L);
                        ActivityStack stack = ActivityStack.INSTANCE;
                        final Activity current = stack.getCurrentActivity();
                        // With no current activity, no dialog is shown and a new countdown
                        // starts; the timestamp is 0, so its end logs out unless it is set again.
                        if (current == null) {
                            startTimeout(false, 900000L);
                            return;
                        }
                        logger.logInfo(StringDecoder.decode(10255), StringDecoder.decode(10257) + current);
                        // A destroyed activity gets no dialog, but the service still stops
                        // afterwards.
                        if (!current.isDestroyed()) {
                            SessionInfo sessionInfo = SessionInfo.provider.getInstance();
                            Map infoMap = sessionInfo.getExtras();
                            String sessionTimeoutDlgTitle = StringDecoder.decode(10258);
                            String sessionTimeoutDlgContent;
                            String sessionTmeoutDlgConfirm;
                            // Each text comes from the session extras under its own key and falls
                            // back to the title string when missing. A null map makes both texts
                            // equal the title.
                            if (infoMap != null) {
                                String contentKey = StringDecoder.decode(10259);
                                sessionTimeoutDlgContent = (String) infoMap.get(contentKey);
                                if (sessionTimeoutDlgContent == null) sessionTimeoutDlgContent = sessionTimeoutDlgTitle;
                                String confirmKey = StringDecoder.decode(10260);
                                sessionTmeoutDlgConfirm = (String) infoMap.get(confirmKey);
                                if (sessionTmeoutDlgConfirm == null) sessionTmeoutDlgConfirm = sessionTimeoutDlgTitle;
                            } else {
                                sessionTmeoutDlgConfirm = sessionTimeoutDlgTitle;
                                sessionTimeoutDlgContent = sessionTmeoutDlgConfirm;
                            }
                            // Fall back to the bundled texts when the session provides none
                            String finalSessionTimeoutDlgContent = TextUtils.isEmpty(sessionTimeoutDlgContent)
                                    ? InactiveTimeoutService.this.getResources().getString(R.string.tv_inactive_timeout)
                                    : sessionTimeoutDlgContent;
                            String finalSessionTmeoutDlgConfirm = TextUtils.isEmpty(sessionTmeoutDlgConfirm)
                                    ? InactiveTimeoutService.this.getResources().getString(R.string.confirm)
                                    : sessionTmeoutDlgConfirm;
                            DialogHelper dialogHelper = DialogHelper.INSTANCE;
                            DialogHelper.DialogConfig config = new DialogHelper.DialogConfig(
                                    finalSessionTmeoutDlgConfirm, (Dialog dialog, View view) -> {
                                        navigateToLogin(current);
                                        dialog.dismiss();
                                    });
                            dialogHelper.showDialog(current, sessionTimeoutDlgTitle, finalSessionTimeoutDlgContent, config);
                        }
                    } else {
                        RuntimeFlags.INSTANCE.setFlagD(true);
                    }
                    // Once the limit is exceeded, no new countdown is scheduled, whichever branch
                    // ran. Checks resume only if the service is started again.
                    InactiveTimeoutService.this.stopSelf();
                    return;
                }
                // Reaching the else branch needs 900000 - diff <= 0 while diff <= 900000, which
                // happens only when diff is exactly 900000. In that case a full 900000 ms pass
                // starts again.
                maxLimit = 900000L - diff;
                if (maxLimit > 0L) {
                    RuntimeFlags.INSTANCE.setTimestamp(0L);
                    startTimeout(false, maxLimit);
                } else {
                    RuntimeFlags.INSTANCE.setTimestamp(0L);
                    startTimeout(false, 900000L);
                }
            }
        };
        countdownTimer.start();
    }

    /** Clears session data and navigates to the pre-login screen. */
    public final void navigateToLogin(Activity activity) {
        // The session is cleared even when activity is null. In that case no screen is started or
        // finished.
        AppHelper appHelper = AppHelper.instance;
        appHelper.clearSession();
        Intent intent = new Intent(appHelper.getApplication(), PreLoginActivity.class);
        // The new task flag and the exclusion from recents apply to the launched pre-login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (activity != null) {
            activity.startActivity(intent);
        }
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only when started.
        return null;
    }

    /** Stops the countdown. */
    @Override
    public void onDestroy() {
        // Cancelling prevents onFinish from running after the service is gone.
        CountDownTimer countDownTimer = this.countdownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Logger2.INSTANCE.logInfo(StringDecoder.decode(10108), StringDecoder.decode(10109));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default start behaviour; the countdown is started in onCreate, not per start
        // command.
        return super.onStartCommand(intent, flags, startId);
    }

}
