/*
 * Runs one transaction authentication after the FIDO UAF SDK finishes initialising, and hands
 * either an OTP or an error back to the calling activity through setResult and finish. onCreate
 * only starts initialisation. onUafInitialiseComplete reads the intent extras, checks
 * registration, fingerprint state and device verification, then launches a request task whose
 * handler calls back onSuccess or onError on this activity. onSuccess derives an OTP from the
 * session id, the transaction info and the response's control timestamp, and either returns it at
 * once or shows it in a secure full-screen dialog with a 60-second countdown. Fields filled in
 * onUafInitialiseComplete are read later by onSuccess and applyLabels.
 */
package com.telletro.boc.sotp.ui;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brilalix.sail.auth.FingerprintCaptureFragment;
import com.brilalix.sail.auth.PasscodeCaptureFragment;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.brilalix.sail.auth5.PrefsStore;
import androidx.core.content.ContextCompat;
import com.brilalix.sail.fido2.DeviceVerifier;
import com.brilalix.sail.fido2.FidoLoginFlow;
import com.brilalix.sail.fido2.FioRequestTask;
import com.brilalix.sail.fido2.FioTransactionHandler;
import com.brilalix.sail.fido2.OtpGenerator;
import com.brilalix.sail.fido2.SoftTokenAuthResultHandler;
import com.brilalix.sail.fido2.TransactionAuthHandler;
import com.brilalix.sail.util6.KeyStoreUtils;
import com.brilalix.sail.util.OtpDisplayLabels;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.base.FIOBaseActivity;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;

import strings.StringDecoder;

/**
 * Serves as its own callback for SDK initialisation, request success and request errors. Every
 * path that ends the screen sets a result and then calls finish.
 */
public class AuthenticationActivity extends FIOBaseActivity implements SoftTokenAuthResultHandler.AuthSuccessCallback,
        IOperationErrorCallback, IUafInitialiseCallback {
    public String sessionId = null;
    public String authenticatorId = null;
    public String usageCode = null;
    /**
     * When true, onSuccess shows the OTP in a dialog; when false, the OTP is returned at once.
     */
    public boolean showOtpDialog;
    public boolean showInfo;
    /**
     * Defaults to true and is copied into the passcode fragment's switch-SMS-OTP setting. That
     * setting later decides whether verification codes 553 to 560 become SWITCH_SMS_OTP_AUTH.
     */
    public boolean allowReset;
    public String requestId = null;
    public String accountInfo = null;
    public String deviceInfo = null;

    /**
     * Optional JSON object whose single boolean entry sets resetEnabled. resetEnabled stays false
     * when the string is blank or the key is missing.
     */
    public String optionsJson = null;
    public String transactionInfo = null;
    public boolean resetEnabled;

    public JsonStringUtils jsonUtils = new JsonStringUtils();

    public TextView timeoutText;
    public TextView info1Text;
    public TextView info2Text;
    public TextView info3Text;
    public TextView info4Text;
    public TextView info5Text;
    public TextView otpTitleText;
    public TextView toolbarTitle;
    public Button confirmButton;
    public Button resetButton;

    /**
     * Set by applyLabels for the chosen language, then placed before and after the remaining
     * seconds in the countdown text.
     */
    public String otpPrefix;
    public String otpSuffix;

    /**
     * Countdown state shared by the timer thread and the three dialog buttons, always changed
     * while holding the activity's lock. Reaching 60 ends the timer loop and turns any later
     * button press into a no-op.
     */
    public int elapsedSeconds = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * posted runnables update views on that thread.
     */
    public Handler uiHandler = new Handler();
    public final String keyName = StringDecoder.decode(9826);
    /**
     * Assigned only after every check in onUafInitialiseComplete passes. onActivityResult relies
     * on it already existing.
     */
    public TransactionDisplayer displayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Stores this activity's class in a static field of the fingerprint fragment. No layout is
        // set here; setContentView waits until initialisation succeeds and a username is stored.
        FingerprintCaptureFragment.targetActivity = this.getClass();
        // Passes this activity as both the context and the callback. The outcome arrives in
        // onUafInitialiseComplete or in onUafInitialiseFailed.
        FidoHolder.initialiseUaf(this, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the base class handles the result, it is forwarded to the transaction displayer,
        // and the root view's background is then reset to white.
        super.onActivityResult(requestCode, resultCode, data);

        // Process the activity result using the Transaction Displayer
        displayer.processActivityResult(requestCode, resultCode, data);

        ((View) findViewById(R.id.empty_view)).getRootView().setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onUafInitialiseComplete() {

        // A blank stored username ends the flow before any extra is read or any layout is set.
        if (PrefsStore.isBlank(PrefsStore.getUserName())) {
            onError(Error.USER_NOT_YET_REGISTER);
            return;
        }

        setContentView(R.layout.tlk_empty);
        // Reads all extras with fixed defaults: the string extras default to null, showOtpDialog
        // to false, and showInfo and allowReset to true.
        requestId = getIntent().getExtras().getString(StringDecoder.decode(14431), null);
        sessionId = getIntent().getExtras().getString(StringDecoder.decode(14432), null);
        authenticatorId = getIntent().getExtras().getString(StringDecoder.decode(14433), null);
        usageCode = getIntent().getExtras().getString(StringDecoder.decode(14434), null);
        showOtpDialog = getIntent().getExtras().getBoolean(StringDecoder.decode(14435), false);
        showInfo = getIntent().getExtras().getBoolean(StringDecoder.decode(14436), true);

        allowReset = getIntent().getExtras().getBoolean(StringDecoder.decode(14437), true);
        accountInfo = getIntent().getExtras().getString(StringDecoder.decode(14438), null);
        deviceInfo = getIntent().getExtras().getString(StringDecoder.decode(14439), null);

        optionsJson = getIntent().getExtras().getString(StringDecoder.decode(14440), null);

        transactionInfo = getIntent().getExtras().getString(StringDecoder.decode(14441), null);

        if (authenticatorId == null) {
            onError(Error.AUTHENTICATOR_NOT_FOUND);
            return;
        }


        // Check fingerprint tampered
        if (!authenticatorId.equalsIgnoreCase(StringDecoder.decode(9857))) {
            // This check applies to any authenticator other than the decode(9857) one: a changed
            // fingerprint enrolment aborts with FINGERPRINT_CHANGED before the usage code is
            // checked.
            if (FingerprintChecks.isFingerprintChanged(this)) {
                onError(Error.FINGERPRINT_CHANGED);
                return;
            }
        }

        // check Usage code is empty
        if (PrefsStore.isBlank(usageCode)) {
            onError(Error.EMPTY_USAGE_CODE);
            return;
        }

        // Handles a fingerprint authenticator when fingerprints are unavailable. With a stored key
        // id, this counts as a changed fingerprint; with no key id, authenticatorId falls back to
        // the decode(9857) authenticator and the flow continues.
        if (!authenticatorId.equalsIgnoreCase(StringDecoder.decode(9857))) {
            if (!isFingerprintAvailable()) {
                if (!PrefsStore.isBlank(PrefsStore.getKeyId())) {
                    onError(Error.FINGERPRINT_CHANGED);
                    return;
                }
                authenticatorId = StringDecoder.decode(9857);
            }
        }

        // Normalises the id to upper case. That form is the one later passed to the transaction
        // handler, while the comparisons below ignore case anyway.
        if (authenticatorId != null)
            authenticatorId = authenticatorId.toUpperCase();

        boolean isSwUafRegistered = false;
        // Checks registration under the stored AAID. If it throws, the flag stays false, so a
        // request for the decode(9859) authenticator then fails with AUTHENTICATOR_NOT_FOUND.
        try {
            isSwUafRegistered = FidoHolder.getFidoSdk().isRegistered(PrefsStore.getAaid(), PrefsStore.getUserName(), PrefsStore.getAppId());
        } catch (UafProcessingException e) {
            e.printStackTrace();
        }

        // Checks registration under a fixed AAID rather than the stored one. The result is reused
        // below for the 9857 check, the 814 fallback and the switch-SMS decision.
        boolean isHwUafRegistered = FidoHolder.getFidoSdk().isRegistered(StringDecoder.decode(9858), PrefsStore.getUserName(), PrefsStore.getAppId());

        // Each requested authenticator must be registered under its own AAID: decode(9859) needs
        // the stored AAID and decode(9857) needs the fixed one.
        if (authenticatorId.equalsIgnoreCase(StringDecoder.decode(9859)) && !isSwUafRegistered) {
            onError(Error.AUTHENTICATOR_NOT_FOUND);
            return;
        }

        if (authenticatorId.equalsIgnoreCase(StringDecoder.decode(9857)) && !isHwUafRegistered) {
            onError(Error.AUTHENTICATOR_NOT_FOUND);
            return;
        }

        if(!PrefsStore.isBlank(optionsJson)){
            // Gson's getAsJsonObject throws IllegalStateException if optionsJson parses to
            // anything other than a JSON object, such as an array.
            JsonObject jsonObj = new JsonParser().parse(optionsJson).getAsJsonObject();
            JsonElement resetEnabledObj = jsonObj.get(StringDecoder.decode(9860));
            if(resetEnabledObj != null){
                resetEnabled = resetEnabledObj.getAsBoolean();
            }
        }

        // Set switch SMS OTP visibility
        PasscodeCaptureFragment.setSwitchSmsOtpEnabled(allowReset);
        // These static setters hand the account and device strings to the passcode fragment before
        // any capture screen is shown.
        PasscodeCaptureFragment.setSharedData(accountInfo);
        PasscodeCaptureFragment.setTxnDetail(deviceInfo);






        DeviceVerifier dv = new DeviceVerifier(AuthenticationActivity.this, authenticatorId);
        // verify() returns its response directly, so verification completes before the request
        // task is built.
        SoftTokenDeviceVerifyResponse verifyResponse = dv.verify();

        if (verifyResponse == null) {
            onError(Error.DEVICE_CHECKING_ERROR);
            return;
        } else if (!verifyResponse.getResult()) {
            // Code 814 is the only failure code that lets the flow continue. If the fixed-AAID
            // authenticator is registered, the status is recorded and authentication switches to
            // decode(9857); otherwise the flow ends with AUTHENTICATOR_NOT_FOUND.
            if (verifyResponse.getCode() == 814) {
                if (!isHwUafRegistered) {
                    onError(Error.AUTHENTICATOR_NOT_FOUND);
                    return;
                }
                PrefsStore.setAuthenticatorStatus(StringDecoder.decode(9859));
                authenticatorId = StringDecoder.decode(9857);
            } else {
                // Records a status by code group: 553 to 556 store decode(9861), and 557 to 560
                // store decode(9859).
                if (verifyResponse.getCode() == 553 || verifyResponse.getCode() == 554 ||
                        verifyResponse.getCode() == 555 || verifyResponse.getCode() == 556) {
                    PrefsStore.setAuthenticatorStatus(StringDecoder.decode(9861));
                }

                if (verifyResponse.getCode() == 557 || verifyResponse.getCode() == 558 ||
                        verifyResponse.getCode() == 559 || verifyResponse.getCode() == 560) {
                    PrefsStore.setAuthenticatorStatus(StringDecoder.decode(9859));
                }


                // Example: code 555, switch enabled, fixed-AAID authenticator registered and
                // authenticatorId equal to decode(9857). The stored status becomes decode(9861)
                // and the error is SWITCH_SMS_OTP_AUTH. With authenticatorId equal to
                // decode(9859), or with any other code such as 700, the server's code and message
                // are returned instead.
                if (verifyResponse.getCode() == 553 || verifyResponse.getCode() == 554 ||
                        verifyResponse.getCode() == 555 || verifyResponse.getCode() == 556 ||
                        verifyResponse.getCode() == 557 || verifyResponse.getCode() == 558 ||
                        verifyResponse.getCode() == 559 || verifyResponse.getCode() == 560
                ) {
                    if (PasscodeCaptureFragment.isSwitchSmsOtpEnabled() && isHwUafRegistered && !authenticatorId.equalsIgnoreCase(StringDecoder.decode(9859))) {
                        onError(Error.SWITCH_SMS_OTP_AUTH);
                    } else {
                        onError(new Error(verifyResponse.getCode(), verifyResponse.getMessage()));
                    }
                } else {
                    onError(new Error(verifyResponse.getCode(), verifyResponse.getMessage()));
                }
                return;
            }
        } else {
            // A successful verification clears any status left by an earlier failure.
            PrefsStore.setAuthenticatorStatus(null);
        }

        // Create Transaction Displayer, specifying the unique request identifer to use
        displayer = new TransactionDisplayer(this, 10);
        // Instantiate the async task
        FioRequestTask requestTask = new FioRequestTask();
        // This activity is set as both the error and the success callback, so the task's outcome
        // returns to onError or onSuccess.
        FioTransactionHandler transactionHandler = new FioTransactionHandler(this);
        // Set the error handler so we can process errors
        transactionHandler.setErrorCallback(this);
        // Set the success handler so we can process successes
        transactionHandler.setSuccessCallback(this);
        // Set the transaction displayer so we can pass it in to the fido client sdk to display
        transactionHandler.setTransactionDisplayer(displayer);
        // The handler's setter names differ from the intent fields: requestId goes in as the
        // device token, sessionId as the channel id, authenticatorId as the transaction message,
        // usageCode as the session key and transactionInfo as the user id.
        transactionHandler.setDeviceToken(requestId);
        transactionHandler.setChannelId(sessionId);
        transactionHandler.setTransactionMessage(this.authenticatorId);
        transactionHandler.setSessionKey(usageCode);
        transactionHandler.setOtpRequired(showOtpDialog);
        transactionHandler.setAuthenticationPendingFlag(showInfo);
        transactionHandler.setUserId(transactionInfo);
        // Give the async task the transaction handler
        requestTask.setPostExecuteCallback(transactionHandler);
        // Start the async task (won't start anything until execute is called)
        requestTask.execute((Void) null);


    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String errorMessage) {
        // Every initialisation failure maps to SDK_NOT_INITIALIZE; the SDK's code and message are
        // discarded.
        onError(Error.SDK_NOT_INITIALIZE);
    }

    /**
     * Re-enrols the decode(9862) authenticator, then deregisters the stored key if there is one.
     * clearSessionData runs whether deregistration completes or fails, and runs directly when no
     * key id is stored. onError calls this for code 615.
     */
    public final void deregisterAuthenticator() {
        try {
            FidoHolder.getFidoSdk().reenrol(StringDecoder.decode(9862), PrefsStore.getUserName(), PrefsStore.getAppId());
        } catch (UafProcessingException e1) {
            // A re-enrolment failure is only printed; deregistration and clearing still go ahead.
            e1.printStackTrace();
        }

        if (!PrefsStore.isBlank(PrefsStore.getKeyId())) {
            // Builds the deregistration message by joining fixed fragments with the app id, the
            // AAID and the key id, in that order.
            String dereg = StringDecoder.decode(9863) + PrefsStore.getAppId() + StringDecoder.decode(9864) + PrefsStore.getAaid() +
                    StringDecoder.decode(9865) + PrefsStore.getKeyId() + StringDecoder.decode(9866);

            FidoHolder.getFidoSdk().deregister(dereg, new IUafDeregistrationCallback() {
                @Override
                public void onUafDeregistrationComplete() {
                    clearSessionData();
                }

                @Override
                public void onUafDeregistrationFailed(int errorCode, String errorMessage) {
                    clearSessionData();
                }
            });
        } else
            clearSessionData();
    }

    /**
     * Empties the stored user, device, key, token and policy data, sets the auth state to -1 and
     * clears the authenticator status. It then deletes two keystore key pairs and one private
     * file.
     */
    public final void clearSessionData() {
        PrefsStore.setUserData(null);
        PrefsStore.setDeviceData(null);
        PrefsStore.setKeyData(null);
        PrefsStore.setTokenData(null);
        PrefsStore.setPolicyData(null);
        PrefsStore.setAuthState(-1);
        PrefsStore.setAuthenticatorStatus(null);

        KeyStoreUtils.deleteKeyPair(StringDecoder.decode(9832));
        KeyStoreUtils.deleteKeyPair(StringDecoder.decode(9833));

        FidoHolder.getContext().deleteFile(StringDecoder.decode(9834));
    }

    /**
     * Returns false only when the manager exists, the permission is granted (0 is
     * PERMISSION_GRANTED), hardware is detected and no fingerprint is enrolled. Every other
     * combination returns true.
     */
    private boolean isFingerprintAvailable() {
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        if (fingerprintManager == null || ContextCompat.checkSelfPermission(this, StringDecoder.decode(9828)) != 0) {
            return true;
        }
        if (fingerprintManager.isHardwareDetected()) {
            return fingerprintManager.hasEnrolledFingerprints();
        }
        return true;
    }

    /**
     * Back presses are ignored, so the screen closes only through the setResult and finish paths.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onError(Error errorCode) {

        // Deletes a key pair first, as onSuccess also does, before the result is built.
        KeyStoreUtils.deleteKeyPair(StringDecoder.decode(9841));
        Intent result = new Intent();

        boolean isAuthResultCallBack = true;
        // Only NO_TRANSACTION clears the callback flag. That error reaches here from onSuccess
        // when the response is null.
        if (errorCode != null && errorCode.getCode() == Error.NO_TRANSACTION.getCode()) {
            isAuthResultCallBack = false;
        }
        result.putExtra(StringDecoder.decode(9842), isAuthResultCallBack);
        result.putExtra(StringDecoder.decode(9843), errorCode);
        // The error's numeric code is used as the activity result code, in place of RESULT_OK or
        // RESULT_CANCELED.
        setResult(errorCode.getCode(), result);

        // For a locked account, a login flow fetches a new auth request when a username is stored.
        // If the decode(9844) authenticator reports Locked, an unlock is attempted, and an unlock
        // failure is swallowed.
        if (errorCode.getCode() == Error.USER_ACCOUNT_LOCKED.getCode()) {
            if (!PrefsStore.isBlank(PrefsStore.getUserName())) {
                FidoLoginFlow flow = new FidoLoginFlow(PrefsStore.getUserName());
                flow.fetchAuthRequest();
            }
            if (FidoHolder.getFidoSdk().getLockStatus(StringDecoder.decode(9844)) == IFidoSdk.LockStatus.Locked) {
                try {
                    FidoHolder.getFidoSdk().unlock(StringDecoder.decode(9844), PrefsStore.getUserName(), PrefsStore.getAppId());
                } catch (UafProcessingException e) {
                    // Unlock process failed
                }
            }
        } else if (errorCode.getCode() == 615) {
            // Code 615 deregisters and clears local data, then replaces both the error extra and
            // the result code with USER_ACCOUNT_LOCKED.
            deregisterAuthenticator();
            result.putExtra(StringDecoder.decode(9843), Error.USER_ACCOUNT_LOCKED);
            setResult(Error.USER_ACCOUNT_LOCKED.getCode(), result);
        }

        sessionId = null;
        result.putExtra(StringDecoder.decode(9845), false);
        finish();
    }

    @Override
    public void onSuccess(SoftTokenAuthenticationResponseResponse response) {
        KeyStoreUtils.deleteKeyPair(StringDecoder.decode(9835));
        Intent result = new Intent();
        // These extras are added before the null check. On a null response, onError builds its own
        // intent, so they are never returned.
        boolean isAuthResultCallBack = response != null;
        result.putExtra(StringDecoder.decode(9836), isAuthResultCallBack);
        String txnDetails = jsonUtils.toJson(response);
        result.putExtra(StringDecoder.decode(9837), txnDetails);

        if (response == null) {
            onError(Error.NO_TRANSACTION);
            return;
        }

        OtpGenerator otp = new OtpGenerator();

        PrefsStore.setAuthState(-1);

        // Applies only to the decode(9838) usage code. sessionId is replaced by cached transaction
        // data when present, or else by the prefilled account, and the source used is cleared so
        // the next run does not reuse it.
        if (!PrefsStore.isBlank(usageCode)) {
            if (usageCode.equalsIgnoreCase(StringDecoder.decode(9838))) {
                if (!PrefsStore.isBlank(TransactionAuthHandler.getCachedTxnData())) {
                    sessionId = TransactionAuthHandler.getCachedTxnData();
                    TransactionAuthHandler.setCachedTxnData(null);
                } else if (!PrefsStore.isBlank(PasscodeCaptureFragment.getPrefilledAccount())) {
                    sessionId = PasscodeCaptureFragment.getPrefilledAccount();
                    PasscodeCaptureFragment.setPrefilledAccount(null);
                }
            }
        }

        // The OTP input is sessionId followed by transactionInfo when that is not blank. For
        // example, "A1" with "X9" gives "A1X9", and "A1" with blank info gives "A1". A null
        // sessionId is rendered as the text null by string concatenation.
        String hotpUserName = sessionId;
        String transactionInfoStr = PrefsStore.isBlank(transactionInfo) ? "" : transactionInfo;
        if (!PrefsStore.isBlank(transactionInfo)) {
            hotpUserName = hotpUserName + transactionInfoStr;
        }

        // The code is derived from the response's control timestamp instead of a time read on the
        // device here.
        String hotpStr = otp.generateTotpAt(hotpUserName, response.getControlTS());
        result.putExtra(StringDecoder.decode(9839), hotpStr);


        if (showOtpDialog) {

            final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // FLAG_SECURE keeps the OTP out of screenshots and non-secure displays.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            dialog.setContentView(R.layout.tlk_display_otp);

            confirmButton = (Button) dialog.findViewById(R.id.txnConfirmBtn);
            timeoutText = (TextView) dialog.findViewById(R.id.timeout);
            toolbarTitle = (TextView) dialog.findViewById(R.id.toolbar_title);
            info1Text = (TextView) dialog.findViewById(R.id.info1);
            otpTitleText = (TextView) dialog.findViewById(R.id.display_otp_title);
            info2Text = (TextView) dialog.findViewById(R.id.info2);
            info3Text = (TextView) dialog.findViewById(R.id.tvInfo3);
            info4Text = (TextView) dialog.findViewById(R.id.tvInfo4);
            info5Text = (TextView) dialog.findViewById(R.id.tvInfo5);
            resetButton = (Button) dialog.findViewById(R.id.btnReset);

            TextView otpTxt = dialog.findViewById(R.id.otp);
            otpTxt.setText(hotpStr);


            // Must run after the views are looked up, because it writes text into them and reads
            // usageCode.
            applyLabels();

            // Once per second, the thread increments the counter under the lock, posts a text
            // update, then sleeps. At tick 60 it dismisses the dialog, returns RESULT_OK with
            // decode(9287) set to true, and finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    while (elapsedSeconds < 60) {

                        final int tick;
                        synchronized (AuthenticationActivity.this) {
                            // Re-checks inside the lock because a button may set the counter to 60
                            // after the while test. Breaking here stops a stray tick, so no
                            // timeout result follows a press.
                            if (elapsedSeconds >= 60) break;
                            tick = ++elapsedSeconds;
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Remaining time is read when the runnable runs. After the first
                                // tick it shows the prefix, decode(12269), 59, decode(12269) and
                                // the suffix.
                                timeoutText.setText(otpPrefix + StringDecoder.decode(12269) + (60 - elapsedSeconds) + StringDecoder.decode(12269) + otpSuffix);
                            }
                        });

                        // Only the timer can reach tick 60; the buttons set the counter to 60
                        // without producing a tick.
                        if (tick == 60) {
                            dialog.dismiss();

                            result.putExtra(StringDecoder.decode(9287), true);
                            setResult(RESULT_OK, result);
                            finish();
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).start();


            // Confirm, back navigation and reset all follow the same steps: dismiss, claim the
            // counter under the lock, clear sessionId and transactionInfo, set RESULT_OK with
            // their own extra, and finish.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    synchronized (AuthenticationActivity.this) {
                        // If the timer or another button has already reached 60, this press only
                        // dismisses the dialog and sets no second result.
                        if (elapsedSeconds >= 60) return;
                        elapsedSeconds = 60; //Disable threads to updates background text view
                    }
                    sessionId = null;
                    transactionInfo = null;
                    result.putExtra(StringDecoder.decode(9197), false);
                    setResult(RESULT_OK, result);
                    finish();
                }
            });

            Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.mipmap.ic_navigate_before_red_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    synchronized (AuthenticationActivity.this) {
                        if (elapsedSeconds >= 60) return;
                        elapsedSeconds = 60; //Disable threads to updates background text view
                    }
                    sessionId = null;
                    transactionInfo = null;
                    result.putExtra(StringDecoder.decode(9147), false);
                    setResult(RESULT_OK, result);
                    finish();
                }
            });

            // The reset text and button are made visible only when the options JSON enabled reset;
            // otherwise they keep the layout's visibility.
            if(resetEnabled) {
                info3Text.setVisibility(View.VISIBLE);
                info4Text.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);
            }

            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    synchronized (AuthenticationActivity.this) {
                        if (elapsedSeconds >= 60) return;
                        elapsedSeconds = 60; //Disable threads to updates background text view
                    }
                    sessionId = null;
                    transactionInfo = null;
                    // Reset still returns RESULT_OK, carrying RESET_MOBILE_TOKEN as an extra
                    // instead of as the result code.
                    result.putExtra(StringDecoder.decode(8658), Error.RESET_MOBILE_TOKEN);
                    setResult(RESULT_OK, result);
                    finish();
                }
            });


            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.copyFrom(dialog.getWindow().getAttributes());
            // Copies the window attributes and clears FLAG_FULLSCREEN, so the status bar is shown
            // while the full-screen theme's layout is kept.
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

            dialog.getWindow().setAttributes(params);

            // Neither back nor an outside touch closes the dialog; only the three buttons or the
            // timer do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


        } else {
            // Without a dialog, the OTP is returned immediately with RESULT_OK.
            sessionId = null;
            result.putExtra(StringDecoder.decode(9840), false);
            setResult(RESULT_OK, result);
            finish();
        }

    }

    /**
     * Picks one of two specific language sets by the stored locale value, or the default set
     * otherwise. Within each set, usage code decode(9830) selects its own toolbar title, OTP title
     * and first info line. It needs non-null views and usageCode, which onUafInitialiseComplete
     * requires to be non-blank.
     */
    public final void applyLabels() {

        String appLanguage = PrefsStore.getLocalizedPrefFor(this);

        if (StringDecoder.decode(9829).equals(appLanguage)) {
            otpPrefix = OtpDisplayLabels.timeoutPrefixPrimary;
            otpSuffix =  OtpDisplayLabels.timeoutSuffixPrimary;
            info2Text.setText(OtpDisplayLabels.info2Primary);
            info3Text.setText(OtpDisplayLabels.info3Primary);
            info4Text.setText(OtpDisplayLabels.info4Primary);
            info5Text.setText(OtpDisplayLabels.info5Primary);
            confirmButton.setText(OtpDisplayLabels.confirmButtonPrimary);
            resetButton.setText(OtpDisplayLabels.resetButtonPrimary);

            if (usageCode.equalsIgnoreCase(StringDecoder.decode(9830))) {
                toolbarTitle.setText(OtpDisplayLabels.codeToolbarTitlePrimary);
                otpTitleText.setText(OtpDisplayLabels.codeOtpTitlePrimary);
                info1Text.setText(OtpDisplayLabels.codeInfo1Primary);
            } else {
                toolbarTitle.setText(OtpDisplayLabels.toolbarTitlePrimary);
                otpTitleText.setText(OtpDisplayLabels.otpTitlePrimary);
                info1Text.setText(OtpDisplayLabels.info1Primary);
            }
        } else if (StringDecoder.decode(9831).equals(appLanguage)) {
            otpPrefix = OtpDisplayLabels.timeoutPrefixSecondary;
            otpSuffix = OtpDisplayLabels.timeoutSuffixSecondary;
            info2Text.setText(OtpDisplayLabels.info2Secondary);
            info3Text.setText(OtpDisplayLabels.info3Secondary);
            info4Text.setText(OtpDisplayLabels.info4Secondary);
            info5Text.setText(OtpDisplayLabels.info5Secondary);
            confirmButton.setText(OtpDisplayLabels.confirmButtonSecondary);
            resetButton.setText(OtpDisplayLabels.resetButtonSecondary);

            if (usageCode.equalsIgnoreCase(StringDecoder.decode(9830))) {
                toolbarTitle.setText(OtpDisplayLabels.codeToolbarTitleSecondary);
                otpTitleText.setText(OtpDisplayLabels.codeOtpTitleSecondary);
                info1Text.setText(OtpDisplayLabels.codeInfo1Secondary);
            } else {
                toolbarTitle.setText(OtpDisplayLabels.toolbarTitleSecondary);
                otpTitleText.setText(OtpDisplayLabels.otpTitleSecondary);
                info1Text.setText(OtpDisplayLabels.info1Secondary);
            }
        } else {
            otpPrefix = OtpDisplayLabels.timeoutPrefixDefault;
            otpSuffix = OtpDisplayLabels.timeoutSuffixDefault;
            info2Text.setText(OtpDisplayLabels.info2Default);
            info3Text.setText(OtpDisplayLabels.info3Default);
            info4Text.setText(OtpDisplayLabels.info4Default);
            info5Text.setText(OtpDisplayLabels.info5Default);
            confirmButton.setText(OtpDisplayLabels.confirmButtonDefault);
            resetButton.setText(OtpDisplayLabels.resetButtonDefault);

            if (usageCode.equalsIgnoreCase(StringDecoder.decode(9830))) {
                toolbarTitle.setText(OtpDisplayLabels.codeToolbarTitleDefault);
                otpTitleText.setText(OtpDisplayLabels.codeOtpTitleDefault);
                info1Text.setText(OtpDisplayLabels.codeInfo1Default);
            } else {
                toolbarTitle.setText(OtpDisplayLabels.toolbarTitleDefault);
                otpTitleText.setText(OtpDisplayLabels.otpTitleDefault);
                info1Text.setText(OtpDisplayLabels.info1Default);
            }
        }
    }
}
