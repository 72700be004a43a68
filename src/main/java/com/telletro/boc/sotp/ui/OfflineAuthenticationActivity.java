/*
 * Runs an offline authentication step: it checks the device and stored registration state, hands a
 * biometric or passcode capture to BioAuthHelper, then derives a time-based OTP and returns it to
 * the caller through the activity result. Control starts in onCreate, which initialises the UAF
 * SDK. onUafInitialiseComplete checks the stored username and the attempt count before
 * initFromIntent reads the launch extras and starts the capture. BioAuthHelper reports back
 * through onResponse or onError, and each of these sets a result and finishes. When the OTP dialog
 * is shown, a background timer and three dialog buttons compete under a lock on the activity, and
 * whichever first sets elapsedSeconds to 60 ends the activity.
 */
package com.telletro.boc.sotp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brilalix.sail.auth.FingerprintCaptureFragment;
import com.brilalix.sail.auth.PasscodeCaptureFragment;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.fido2.BioAuthHelper;
import com.brilalix.sail.fido2.OtpGenerator;
import com.brilalix.sail.util6.KeyStoreUtils;
import com.brilalix.sail.util6.LocaleUtils;
import androidx.core.content.PermissionChecker;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.base.FIOBaseActivity;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;

import java.io.UnsupportedEncodingException;

import decoder.StringDecoder;

public class OfflineAuthenticationActivity extends FIOBaseActivity implements BioAuthHelper.ResultListener, IOperationErrorCallback, IUafInitialiseCallback {

    /**
     * Seed for OTP generation. It is set from the launch extras, may be replaced in onResponse by
     * the helper's PIN or a prefilled account, and is nulled on most exit paths. It is static, so
     * getSessionKey can read it without an instance.
     */
    public static String sessionKey;

    /**
     * Wraps the base context with the stored locale preference, so that resources load in the
     * chosen language before any layout is inflated.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.wrapContext(base, PrefsStore.getLocalizedPrefFor(base)));
    }

    public String userId;

    /**
     * When true and the response is non-null, onResponse shows the OTP with a countdown instead of
     * finishing at once.
     */
    public boolean showOtpDialog;
    public String authenticatorType;
    public String usageCode;
    public String otpValue;
    public TextView timeoutView;

    /**
     * Passed to BioAuthHelper.setBioEnabled; it defaults to true when the extra is absent.
     */
    public boolean pinEnabled;

    public JsonStringUtils jsonUtils = new JsonStringUtils();

    /**
     * Seconds counted by the timer thread, from 0 to 60. Whichever path sets it to 60 while
     * holding the activity lock owns the dialog's single finish; a later path sees a value of 60
     * or more and returns without acting.
     */
    public int elapsedSeconds = 0;
    public Thread timerThread;
    /**
     * Created on the thread that constructs the activity, so the timeoutTask posts run on that
     * thread's looper and can update timeoutView.
     */
    public Handler handler = new Handler();
    public Runnable timeoutTask = null;
    public Runnable timerTask = null;
    public boolean showResetOption;

    public String extraData;
    public String jsonConfig;
    public String deviceId;
    public final String configKey = StringDecoder.decode(21220);

    // Clears the stored values, key pairs and the local file.
    private void wipeLocalCredentials() {
        PrefsStore.setStoredUserId(null);
        PrefsStore.setStoredDeviceId(null);
        PrefsStore.setStoredKeyHandle(null);
        PrefsStore.setStoredAuthenticator(null);
        PrefsStore.setStoredPolicy(null);
        // The attempt counter is stored as -1 rather than removed. onUafInitialiseComplete
        // compares it with the maximum using >=, so -1 passes that check.
        PrefsStore.setOfflineAttemptCount(-1);
        PrefsStore.setStoredProfile(null);
        KeyStoreUtils.deleteKeyPair(StringDecoder.decode(21221));
        KeyStoreUtils.deleteKeyPair(StringDecoder.decode(21222));
        FidoHolder.getContext().deleteFile(StringDecoder.decode(21223));
    }

    /**
     * Called from onError only for USER_ACCOUNT_LOCKED. A failed re-enrolment is only logged, so
     * deregistration or the local wipe still follows.
     */
    private void reenrolOrDeregister() {

        // Attempt to re-enrol the authenticator.
        try {
            FidoHolder.getFidoSdk().reenrol(StringDecoder.decode(21224), PrefsStore.getUsername(), PrefsStore.getAppId());
        } catch (UafProcessingException e) {
            e.printStackTrace();
        }

        if (!PrefsStore.isBlank(PrefsStore.getRegisteredKeyId())) {

            // Attempt to deregister the authenticator.
            String deregistrationInfo = StringDecoder.decode(21225) + PrefsStore.getAppId() + StringDecoder.decode(21226) + PrefsStore.getAuthenticatorAaid() + StringDecoder.decode(21227) + PrefsStore.getRegisteredKeyId() + StringDecoder.decode(21228);
            // Both outcomes wipe the local credentials, so the local state is cleared whether or
            // not the SDK deregistration succeeds.
            FidoHolder.getFidoSdk().deregister(deregistrationInfo, new IUafDeregistrationCallback() {

                @Override
                public void onUafDeregistrationComplete() {
                    clearCredentials(OfflineAuthenticationActivity.this);
                }

                @Override
                public void onUafDeregistrationFailed(int failureCode, String failureMessage) {
                    clearCredentials(OfflineAuthenticationActivity.this);
                }
            });
        } else {
            // With no registered key id there is nothing to deregister, so the wipe runs
            // synchronously.
            wipeLocalCredentials();
        }
    }

    /**
     * Returns hasEnrolledFingerprints only when the manager exists, the permission is granted and
     * hardware is detected; otherwise it returns true. As a result, the no-fingerprint branch in
     * initFromIntent fires only on devices that have usable hardware but no enrolled prints.
     */
    private boolean isFingerprintAvailable() {
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        if (fingerprintManager != null && PermissionChecker.checkSelfPermission(this, StringDecoder.decode(21230)) == PackageManager.PERMISSION_GRANTED &&
                fingerprintManager.isHardwareDetected()) {
            return fingerprintManager.hasEnrolledFingerprints();
        }
        return true;
    }

    /**
     * Validates the request in a fixed order, and every failing check calls onError and returns
     * before the capture starts. It requires intent extras and a non-null authenticator type,
     * because the type is compared case-insensitively before it is upper-cased. Only after all
     * checks pass is BioAuthHelper configured and started.
     */
    public final void initFromIntent() {

        userId = getIntent().getExtras().getString(StringDecoder.decode(21231), null);
        sessionKey = getIntent().getExtras().getString(StringDecoder.decode(21232), null);
        authenticatorType = getIntent().getExtras().getString(StringDecoder.decode(21233), null);
        usageCode = getIntent().getExtras().getString(StringDecoder.decode(21234), null);
        showOtpDialog = getIntent().getExtras().getBoolean(StringDecoder.decode(21235), false);
        pinEnabled = getIntent().getExtras().getBoolean(StringDecoder.decode(21236), true);
        deviceId = getIntent().getExtras().getString(StringDecoder.decode(21237), null);
        extraData = getIntent().getExtras().getString(StringDecoder.decode(21238), null);
        jsonConfig = getIntent().getExtras().getString(StringDecoder.decode(21239), null);

        // The 21240 type skips the fingerprint-change check, since it is also the type used as a
        // fallback when fingerprints are unavailable.
        if (!authenticatorType.equalsIgnoreCase(StringDecoder.decode(21240)) && FingerprintChecks.isFingerprintChanged(this)) {
            onError(Error.FINGERPRINT_CHANGED);
            return;
        }

        if (PrefsStore.isBlank(usageCode)) {
            onError(Error.EMPTY_USAGE_CODE);
            return;
        }

        // No fingerprints enrolled on the device: fail if a key is stored, otherwise switch the authenticator type.
        if (!authenticatorType.equalsIgnoreCase(StringDecoder.decode(21240)) && !isFingerprintAvailable()) {

            if (!PrefsStore.isBlank(PrefsStore.getRegisteredKeyId())) {
                onError(Error.FINGERPRINT_CHANGED);
                return;

            } else {

                authenticatorType = StringDecoder.decode(21240);
            }
        }

        if (authenticatorType != null)
            authenticatorType = authenticatorType.toUpperCase();

        // Defaults to false, so an exception from isRegistered is treated as unregistered, and a
        // 21242 request then fails with AUTHENTICATOR_NOT_FOUND.
        boolean storedAuthenticatorRegistered = false;
        try {
            storedAuthenticatorRegistered = FidoHolder.getFidoSdk().isRegistered(PrefsStore.getAuthenticatorAaid(), PrefsStore.getUsername(), PrefsStore.getAppId());
        } catch (UafProcessingException e) {
            e.printStackTrace();
        }

        boolean otherAuthenticatorRegistered = FidoHolder.getFidoSdk().isRegistered(StringDecoder.decode(21241), PrefsStore.getUsername(), PrefsStore.getAppId());

        // A 21242 request needs the stored AAID to be registered, and a 21240 request needs the
        // 21241 AAID. Both comparisons ignore case, so the upper-casing above does not affect
        // them.
        if (authenticatorType.equalsIgnoreCase(StringDecoder.decode(21242)) && !storedAuthenticatorRegistered) {
            onError(Error.AUTHENTICATOR_NOT_FOUND);
            return;
        }

        if (authenticatorType.equalsIgnoreCase(StringDecoder.decode(21240)) && !otherAuthenticatorRegistered) {
            onError(Error.AUTHENTICATOR_NOT_FOUND);
            return;
        }

        // If the blacklist holds 21243, every type is refused with BOTH_AUTHENTICATOR_BLACK_LIST.
        // If it equals the requested type, the request is refused with
        // FP_AUTHENTICATOR_BLACK_LIST, and that error is chosen even when the matched type is
        // 21240.
        if (!PrefsStore.isBlank(PrefsStore.getBlacklistedAuthenticator()) && (PrefsStore.getBlacklistedAuthenticator().equalsIgnoreCase(StringDecoder.decode(21243)) || authenticatorType.equalsIgnoreCase(PrefsStore.getBlacklistedAuthenticator()))) {
            onError((PrefsStore.getBlacklistedAuthenticator().equalsIgnoreCase(StringDecoder.decode(21243))) ? Error.BOTH_AUTHENTICATOR_BLACK_LIST : Error.FP_AUTHENTICATOR_BLACK_LIST);
            return;
        }

        // With 21242 blacklisted, a request for 21243 or 21240 is switched to 21240. A 21242
        // request never reaches this line, because the check above already refused it as equal to
        // the blacklist.
        if (!PrefsStore.isBlank(PrefsStore.getBlacklistedAuthenticator()) && PrefsStore.getBlacklistedAuthenticator().equalsIgnoreCase(StringDecoder.decode(21242)) && (authenticatorType.equalsIgnoreCase(StringDecoder.decode(21243)) || authenticatorType.equalsIgnoreCase(StringDecoder.decode(21240)))) {
            authenticatorType = StringDecoder.decode(21240);
        }

        // The config must parse as a JSON object, or getAsJsonObject throws. showResetOption stays
        // false unless the 21244 key is present.
        if (!PrefsStore.isBlank(jsonConfig)) {
            JsonObject config = new JsonParser().parse(jsonConfig).getAsJsonObject();
            JsonElement reset = config.get(StringDecoder.decode(21244));
            if (reset != null) showResetOption = reset.getAsBoolean();
        }

        // These static fragment settings are applied before startFingerprintFlow, so the capture
        // begins with SMS OTP switching disabled and the device id already shared.
        PasscodeCaptureFragment.setSwitchSmsOtpEnabled(false);
        PasscodeCaptureFragment.setSharedData(deviceId);

        // The activity is registered as both the listener and the error callback, so the capture
        // outcome returns through onResponse or onError. setPin and setLoginMode are static,
        // unlike the other setters.
        BioAuthHelper bioAuthHelper = new BioAuthHelper();
        bioAuthHelper.setActivity(this);
        bioAuthHelper.setBioMode(authenticatorType);
        BioAuthHelper.setPin(sessionKey);
        BioAuthHelper.setLoginMode(usageCode);
        bioAuthHelper.setBioEnabled(pinEnabled);
        bioAuthHelper.setErrorCallback(this);
        bioAuthHelper.setListener(this);
        bioAuthHelper.startFingerprintFlow();

        // The empty_view lookup depends on onUafInitialiseComplete having set tlk_empty as the
        // content view before calling this method.
        View view = findViewById(R.id.empty_view);
        view.getRootView().setBackgroundColor(getResources().getColor(R.color.white));

    }

    /**
     * No layout is set here. The UI and the request handling wait for the UAF initialisation
     * callback, and targetActivity is pointed at this class beforehand.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FingerprintCaptureFragment.targetActivity = this.getClass();
        FidoHolder.initialiseUaf(this, this);
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String errorMessage) {
        onError(Error.SDK_NOT_INITIALIZE);
    }

    /**
     * A missing username is checked first, then whether the offline attempt count has reached the
     * maximum. For example, with a maximum of 3 and a stored count of 3, the request fails with
     * OFFLINE_MAX_ATTEMPTS.
     */
    @Override
    public void onUafInitialiseComplete() {
        if (PrefsStore.isBlank(PrefsStore.getUsername())) {
            onError(Error.USER_NOT_YET_REGISTER);
        } else if (PrefsStore.getOfflineAttemptCount() >= PrefsStore.getMaxOfflineAttempts()) {
            onError(Error.OFFLINE_MAX_ATTEMPTS);
        } else {
            setContentView(R.layout.tlk_empty);
            initFromIntent();
        }
    }

    @Override
    public void onBackPressed() {
        // Prevent back button usage.
    }

    /**
     * The error's code becomes the result code, and the error itself travels as an extra. For a
     * locked account, the SDK lock is released when present, and then reenrolOrDeregister clears
     * the registration.
     */
    @Override
    public void onError(Error error) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(StringDecoder.decode(21251), error);
        setResult(error.getCode(), resultIntent);
        if (error.getCode() == Error.USER_ACCOUNT_LOCKED.getCode()) {
            if (FidoHolder.getFidoSdk().getLockStatus(StringDecoder.decode(21252)) == IFidoSdk.LockStatus.Locked) {
                // Unlock failures are ignored so that reenrolOrDeregister still runs.
                try {
                    FidoHolder.getFidoSdk().unlock(StringDecoder.decode(21252), PrefsStore.getUsername(), PrefsStore.getAppId());
                } catch (UafProcessingException ignored) {
                }
            }
            reenrolOrDeregister();
        }
        sessionKey = null;
        resultIntent.putExtra(StringDecoder.decode(21253), false);
        finish();
    }

    /**
     * Static entry point used by the deregistration callbacks to wipe the given activity's local
     * credentials.
     */
    public static void clearCredentials(OfflineAuthenticationActivity activity) {
        activity.wipeLocalCredentials();
    }

    /**
     * Encodes the response JSON as URL-safe Base64 without line wraps, using the 21247 charset. If
     * that charset is unsupported, the encoded extra is omitted but the flow continues.
     */
    @Override
    public void onResponse(final SoftTokenAuthenticationResponseResponse response) {

        String responseJson = jsonUtils.toJson(response);
        final Intent resultIntent = new Intent();
        try {
            resultIntent.putExtra(StringDecoder.decode(21245), (response != null));
            resultIntent.putExtra(StringDecoder.decode(21246), Base64.encodeToString(responseJson.getBytes(StringDecoder.decode(21247)), Base64.URL_SAFE | Base64.NO_WRAP));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        // The offline attempt count rises on every call, including one with a null response.
        PrefsStore.setOfflineAttemptCount(PrefsStore.getOfflineAttemptCount() + 1);

        // For the 21248 usage code, the helper's PIN takes priority over the prefilled account.
        // Whichever value is used is cleared from its static holder, so it cannot seed a later
        // request.
        if (!PrefsStore.isBlank(usageCode) && usageCode.equalsIgnoreCase(StringDecoder.decode(21248))) {
            if (!PrefsStore.isBlank(BioAuthHelper.getPin())) {
                sessionKey = BioAuthHelper.getPin();
                BioAuthHelper.setPin(null);
            } else if (!PrefsStore.isBlank(PasscodeCaptureFragment.getPrefilledAccount())) {
                sessionKey = PasscodeCaptureFragment.getPrefilledAccount();
                PasscodeCaptureFragment.setPrefilledAccount(null);
            }
        }

        OtpGenerator otpGenerator = new OtpGenerator();
        // Outside the 21248 usage code, a prefilled account wins over the helper's PIN; if both
        // are blank, the current sessionKey seeds the OTP.
        if ((PrefsStore.isBlank(usageCode) || !usageCode.equalsIgnoreCase(StringDecoder.decode(21248))) && !PrefsStore.isBlank(PasscodeCaptureFragment.getPrefilledAccount())) sessionKey = PasscodeCaptureFragment.getPrefilledAccount();
        else if (!PrefsStore.isBlank(BioAuthHelper.getPin())) sessionKey = BioAuthHelper.getPin();
        // The OTP is generated from whatever sessionKey holds after the selections above, which
        // may still be the launch extra.
        otpValue = otpGenerator.generateTotp(sessionKey);

        resultIntent.putExtra(StringDecoder.decode(21249), otpValue);

        // Without the dialog flag or a response, the else branch below finishes at once with
        // RESULT_OK.
        if (showOtpDialog && response != null) {
            final Dialog d = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // FLAG_SECURE stops the window showing the OTP from appearing in screenshots or screen
            // recordings.
            d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            d.setContentView(R.layout.tlk_display_otp);

            RelativeLayout rltOfflineMessage = (RelativeLayout) d.findViewById(R.id.rltOfflineMessage);
            rltOfflineMessage.setVisibility(View.VISIBLE);

            Button confirmBtn = (Button) d.findViewById(R.id.txnConfirmBtn);
            TextView otp = (TextView) d.findViewById(R.id.otp);
            otp.setText(otpValue);

            timeoutView = (TextView) d.findViewById(R.id.timeout);

            // Shows the remaining time as 60 minus elapsedSeconds; for example, after 15 ticks it
            // shows 45 between the two warning strings.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    timeoutView.setText(getResources().getString(R.string.warning_otp_time_out_1) + StringDecoder.decode(18803) + (60 - elapsedSeconds) + StringDecoder.decode(18803) + getResources().getString(R.string.warning_otp_time_out_2));
                }
            };

            // Each pass increments the counter under the lock, posts a display update and then
            // sleeps one second. The first tick is immediate, so the 60th tick, which dismisses
            // the dialog and finishes with the 18804 extra set to true, arrives after about 59
            // seconds. If a button has already set the counter to 60, the loop exits without
            // finishing again.
            timerTask = new Runnable() {
                @Override
                public void run() {
                    while (elapsedSeconds < 60) {
                        synchronized (OfflineAuthenticationActivity.this) {
                            if (elapsedSeconds >= 60) break;
                            elapsedSeconds++;
                            if (timeoutTask != null) handler.post(timeoutTask);
                            if (elapsedSeconds == 60) {
                                d.dismiss();
                                resultIntent.putExtra(StringDecoder.decode(18804), true);
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            }
                        }

                        if (timerThread.isAlive()) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            timerThread = new Thread(timerTask);
            timerThread.start();

            final TextView toolbarTitle = (TextView) d.findViewById(R.id.toolbar_title);
            final TextView infoPin = (TextView) d.findViewById(R.id.info1);
            final TextView titleDisplayOpt = (TextView) d.findViewById(R.id.display_otp_title);

            final TextView tvInfo3 = (TextView) d.findViewById(R.id.tvInfo3);
            final TextView tvInfo4 = (TextView) d.findViewById(R.id.tvInfo4);
            final Button btnReset = (Button) d.findViewById(R.id.btnReset);

            final Toolbar toolbar = (Toolbar) d.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.mipmap.ic_navigate_before_red_24dp);
            // The navigation, confirm and reset handlers follow the same pattern: dismiss, claim
            // the counter under the lock, null sessionKey, set RESULT_OK and finish. They differ
            // only in the extra they add: 21076 false here, 21110 false for confirm, and
            // RESET_MOBILE_TOKEN under 21026 for reset.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    synchronized (OfflineAuthenticationActivity.this) {
                        if (elapsedSeconds >= 60) return;
                        elapsedSeconds = 60;
                    }
                    sessionKey = null;
                    resultIntent.putExtra(StringDecoder.decode(21076), false);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            });

            // The titles and PIN warning follow the usage code. This call assumes usageCode is
            // non-null, which initFromIntent enforced by rejecting a blank value.
            if (usageCode.equalsIgnoreCase(StringDecoder.decode(21248))) {
                toolbarTitle.setText(getResources().getString(R.string.pre_auth_title_1));
                infoPin.setText(getResources().getString(R.string.warning_input_pin_tran));
                titleDisplayOpt.setText(getResources().getString(R.string.display_otp_txn));
            } else {
                infoPin.setText(getResources().getString(R.string.warning_input_pin));
                toolbarTitle.setText(getResources().getString(R.string.pre_auth_title_2));
                titleDisplayOpt.setText(getResources().getString(R.string.display_otp));

            }

            // The reset controls appear only when the launch config enabled showResetOption.
            if (showResetOption) {
                tvInfo3.setVisibility(View.VISIBLE);
                tvInfo4.setVisibility(View.VISIBLE);
                btnReset.setVisibility(View.VISIBLE);
            }

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                    synchronized (OfflineAuthenticationActivity.this) {
                        if (elapsedSeconds >= 60) return;
                        elapsedSeconds = 60;
                    }
                    sessionKey = null;
                    resultIntent.putExtra(StringDecoder.decode(21110), false);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            });

            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                    synchronized (OfflineAuthenticationActivity.this) {
                        if (elapsedSeconds >= 60) return;
                        elapsedSeconds = 60;
                    }
                    sessionKey = null;
                    resultIntent.putExtra(StringDecoder.decode(21026), Error.RESET_MOBILE_TOKEN);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            });

            // Removes FLAG_FULLSCREEN from the theme's attributes so the status bar stays visible.
            // The dialog cannot be cancelled, so only the three buttons or the timer close it.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(d.getWindow().getAttributes());
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            d.getWindow().setAttributes(params);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            d.show();

        } else {
            sessionKey = null;
            resultIntent.putExtra(StringDecoder.decode(21250), false);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * These static accessors expose instance state to other classes. setElapsedSeconds writes the
     * counter without taking the activity lock that the timer and buttons use.
     */
    public static String getSessionKey() {
        return sessionKey;
    }

    public static Handler getHandler(OfflineAuthenticationActivity offlineAuthenticationActivity) {
        return offlineAuthenticationActivity.handler;
    }

    public static Runnable getTimeoutTask(OfflineAuthenticationActivity offlineAuthenticationActivity) {
        return offlineAuthenticationActivity.timeoutTask;
    }

    public static Thread getTimerThread(OfflineAuthenticationActivity offlineAuthenticationActivity) {
        return offlineAuthenticationActivity.timerThread;
    }

    public static int getElapsedSeconds(OfflineAuthenticationActivity offlineAuthenticationActivity) {
        return offlineAuthenticationActivity.elapsedSeconds;
    }

    public static TextView getTimeoutView(OfflineAuthenticationActivity offlineAuthenticationActivity) {
        return offlineAuthenticationActivity.timeoutView;
    }

    public static void setElapsedSeconds(OfflineAuthenticationActivity offlineAuthenticationActivity, int elapsedSeconds) {
        offlineAuthenticationActivity.elapsedSeconds = elapsedSeconds;
    }
}
