/*
 * Runs a FIDO UAF authentication for a soft-token request and reports the outcome. The constructor
 * builds the request body from stored preference values. startFingerprintFlow checks which
 * authenticators are registered and either calls runFidoAuthentication at once or first shows a
 * fullscreen dialog where a PIN or account value is confirmed. runFidoAuthentication passes the
 * body to the SDK and picks an authenticator whose AAID fits the current bio mode. A success goes
 * to ResultListener; a failure may switch the bio mode and retry before it reaches
 * IOperationErrorCallback. transactionType, pin and loginMode are static, so every instance shares
 * them, and bioMode must be set before the flow starts because it is read on every registered
 * path.
 */
package com.brilalix.sail.fido2;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.util6.DialogUtils;
import com.brilalix.sail.listener.SafeClickListener;
import com.brilalix.sail.auth.PasscodeCaptureFragment;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponse;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;

import strings.StringDecoder;

/**
 * For FIDO
 */

public class BioAuthHelper {


    /**
     * Receives authResponse after a successful authentication; it is called only when a listener
     * is set.
     */
    public interface ResultListener {
        void onResponse(SoftTokenAuthenticationResponseResponse responseResponse);
    }

    /**
     * AAIDs that chooseAuthenticator accepts, through aaids, when the bio mode matches either of
     * its two named modes.
     */
    public static final String[] aaidsPrimary =
            {StringDecoder.decode(2626), StringDecoder.decode(2627)

            };
    /**
     * AAIDs that chooseAuthenticator accepts when the bio mode matches neither named mode.
     */
    public static final String[] aaidsSecondary =
            {StringDecoder.decode(2628), StringDecoder.decode(2629)

            };
    /**
     * Starts as the primary list, and nothing in this class assigns it again.
     */
    public String[] aaids = aaidsPrimary;

    public String bioMode;
    /**
     * Static, so the value is shared by every instance and outlives any one helper; the
     * constructor overwrites transactionType and pin each time a helper is created.
     */
    public static String transactionType;
    /**
     * A non-blank value is one of the conditions for the direct authentication branches. It is
     * passed to PasscodeCaptureFragment.setPrefilledAccount once an attempt completes.
     */
    public static String pin;
    /**
     * Compared case-insensitively in startFingerprintFlow and in the dialog buttons, and set to
     * null when an attempt ends, so it must be set again before the next flow.
     */
    public static String loginMode;


    public static String[] getAaidsSecondary() {
        return aaidsSecondary;
    }

    /**
     * Reused across attempts; only its FIDO response field is written, in
     * onUafAuthenticationComplete.
     */
    public SoftTokenAuthenticationResponseResponse authResponse = new SoftTokenAuthenticationResponseResponse();

    /**
     * Filled once by the constructor; its request id and response body are the arguments of every
     * runFidoAuthentication call started from startFingerprintFlow.
     */
    public SoftTokenAuthenticationResponse authRequest = new SoftTokenAuthenticationResponse();
    public boolean bioEnabled;
    public AppCompatActivity activity;

    public IOperationErrorCallback errorCallback;
    public ResultListener listener;

    private String getBioMode() {
        return bioMode;
    }

    public static String getTransactionType() {
        return transactionType;
    }

    public static String getPin() {
        return pin;
    }

    /**
     * Returns the stored value so a caller can assign it and use it in one expression.
     */
    public static String setTransactionType(String transactionType) {
        BioAuthHelper.transactionType = transactionType;
        return BioAuthHelper.transactionType;
    }

    public static void setPin(String pin) {
        BioAuthHelper.pin = pin;
    }

    public static void setLoginMode(String loginMode) {
        BioAuthHelper.loginMode = loginMode;
    }

    public void setBioMode(String bioMode) {
        this.bioMode = bioMode;
    }

    /**
     * Enables both controls at full opacity, or disables them and dims them to half opacity; the
     * dialog uses it to hold back the fingerprint and PIN actions until enough input exists.
     */
    public final void setViewsEnabled(Button button, TextView textView, boolean enabled) {
        button.setEnabled(enabled);
        textView.setClickable(enabled);
        if (enabled) {
            button.setAlpha(1f);
            textView.setAlpha(1f);
            return;
        }
        button.setAlpha(0.5f);
        textView.setAlpha(0.5f);
    }

    public IOperationErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public ResultListener getListener() {
        return listener;
    }

    public void setErrorCallback(IOperationErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    private AppCompatActivity getActivity() {
        return activity;
    }

    public void setBioEnabled(boolean bioEnabled) {
        this.bioEnabled = bioEnabled;
    }

    public BioAuthHelper() {
        transactionType = StringDecoder.decode(2630);
        pin = null;
        authRequest.setBioAuthenticationRequestId(StringDecoder.decode(2631));
        String ePin = PrefsStore.getPrefE();
        String lPin = PrefsStore.getPrefL();
        String prefA = PrefsStore.getPrefA();
        String prefI = PrefsStore.getPrefI();
        String suffix = StringDecoder.decode(2632);

        String fallback = StringDecoder.decode(2633);

        String body = fallback;

        // Both values are needed; with only one of them, the first segment stays as fallback.
        if (ePin != null && prefI != null) {
            body = StringDecoder.decode(2634)
                    + prefI
                    + StringDecoder.decode(2635)
                    + ePin
                    + suffix;
        }

        if (lPin != null) {
            // a separator is only inserted when the first part is not blank
            String joiner = !PrefsStore.isBlank(body) ? StringDecoder.decode(2636) : fallback;
            body += joiner
                    + StringDecoder.decode(2637)
                    + lPin
                    + suffix;
        }
        // Wraps prefA and the body in fixed prefix, middle and suffix parts to form the string
        // that authenticate receives.
        authRequest.setFidoBioAuthenticationResponse(StringDecoder.decode(2638) + prefA + StringDecoder.decode(2639) + body + StringDecoder.decode(2640));

    }


    /**
     * Chooses one of five outcomes. With neither authenticator registered it reports
     * USER_NOT_YET_REGISTER. Otherwise the first two branches authenticate at once when the mode
     * is one of the two named bio modes, the biometric authenticator is registered, pin is
     * non-blank, the boolean preference is true and loginMode matches. The third branch shows the
     * dialog, and the last authenticates directly.
     */
    public void startFingerprintFlow() {
        String pinAaid = StringDecoder.decode(2641);
        // Checks the PIN authenticator against the stored D and A preferences; the dialog runs
        // this check again before deciding whether to show choosePin.
        boolean isPinRegistered = FidoHolder.getFidoSdk().isRegistered(pinAaid, PrefsStore.getPrefD(), PrefsStore.getPrefA());
        boolean isBioRegistered = false;
        // If the SDK throws, isBioRegistered stays false, and the flow goes on as if only the PIN
        // authenticator were registered.
        try {
            isBioRegistered = FidoHolder.getFidoSdk().isRegistered(StringDecoder.decode(2642), PrefsStore.getPrefD(), PrefsStore.getPrefA());
        } catch (UafProcessingException e) {
            e.printStackTrace();
        }
        if(isPinRegistered||isBioRegistered) {
            String firstBioMode = StringDecoder.decode(2643);
            String secondBioMode = StringDecoder.decode(2644);
            String altLoginMode = StringDecoder.decode(2646);
            // The first two branches differ only in which loginMode they accept and in that the
            // first also needs bioEnabled.
            if ((getBioMode().equalsIgnoreCase(firstBioMode)
                    || getBioMode().equalsIgnoreCase(secondBioMode))
                    && isBioRegistered
                    && bioEnabled
                    && !PrefsStore.isBlank(pin)
                    && loginMode.equalsIgnoreCase(StringDecoder.decode(2645))
                    && PrefsStore.getBooleanPref()) {
                runFidoAuthentication(authRequest.getBioAuthenticationRequestId(), authRequest.getFidoBioAuthenticationResponse());
            } else if ((getBioMode().equalsIgnoreCase(firstBioMode)
                    || getBioMode().equalsIgnoreCase(secondBioMode))
                    && isBioRegistered
                    && !PrefsStore.isBlank(pin)
                    && loginMode.equalsIgnoreCase(altLoginMode)
                    && PrefsStore.getBooleanPref()) {
                runFidoAuthentication(authRequest.getBioAuthenticationRequestId(), authRequest.getFidoBioAuthenticationResponse());
            } else if ((getBioMode().equalsIgnoreCase(firstBioMode)
                    || getBioMode().equalsIgnoreCase(secondBioMode)
                    || !isPinRegistered)
                    && PrefsStore.getBooleanPref()
                    && isBioRegistered){

                // Reached when the biometric authenticator is registered and the preference is
                // true but neither direct branch applied, for example a named mode with a blank
                // pin, or when the PIN authenticator is not registered. FLAG_SECURE keeps the
                // window content out of screenshots.
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                dialog.setContentView(R.layout.fingerprint_txn);
                RelativeLayout rltOfflineMessage = (RelativeLayout) dialog.findViewById(R.id.rltOfflineMessage);
                rltOfflineMessage.setVisibility(View.VISIBLE);
                final EditText pinField = dialog.findViewById(R.id.txnData);
                TextView enterSpecData = dialog.findViewById(R.id.enter_spec_data);
                // Limits input to 8 characters; the text watcher below enables the actions from 4
                // characters.
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(8);
                pinField.setFilters(FilterArray);
                // A known pin is shown and locked, and because the text watcher depends on
                // isEnabled, the actions are then never held back.
                if (pin != null && pin.length() > 0) {
                    pinField.setText(pin);
                    pinField.setEnabled(false);
                }

                // INVISIBLE hides this layout but keeps the space it takes in the layout.
                if (loginMode.equalsIgnoreCase(altLoginMode)) {
                    final LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.linearLayout);
                    ll.setVisibility(View.INVISIBLE);
                }

                final TextView title = dialog.findViewById(R.id.toolbar_title);
                Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
                toolbar.setNavigationIcon(R.mipmap.ic_navigate_before_red_24dp);

                // TYPE_NULL stops the soft keyboard from opening; the value comes instead from the
                // options dialog opened on click.
                pinField.setInputType(InputType.TYPE_NULL);
                pinField.setFocusableInTouchMode(true);
                pinField.requestFocus();
                pinField.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Opens the options dialog with argument 1. A choice replaces the field
                        // text and so triggers the text watcher; cancelling leaves the field as it
                        // was.
                        DialogUtils.showOptionsDialog(getActivity().getSupportFragmentManager(), 1, new DialogUtils.SelectionListener() {
                            @Override
                            public void onSelected(String s) {
                                pinField.setText(s);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        InputMethodManager imm = getActivity().getSystemService(InputMethodManager.class);
                        imm.hideSoftInputFromWindow(pinField.getWindowToken(), 0);
                    }
                });
                // Back navigation counts as a user cancellation. The error callback is called here
                // without a null check, so it must be set while this dialog is shown.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Error error = new Error();
                        error.setCode(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode());
                        error.setMessage(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getMessage());
                        getErrorCallback().onError(error);
                    }
                });

                // Taps on the background layouts only hide the keyboard.
                RelativeLayout ll = (RelativeLayout) dialog.findViewById(R.id.txnRelativeLayout);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = getActivity().getSystemService(InputMethodManager.class);
                        imm.hideSoftInputFromWindow(pinField.getWindowToken(), 0);
                    }
                });

                final LinearLayout ll1 = (LinearLayout) dialog.findViewById(R.id.linearLayout);
                ll1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = getActivity().getSystemService(InputMethodManager.class);
                        imm.hideSoftInputFromWindow(pinField.getWindowToken(), 0);
                    }
                });
                TextView choosePin = (TextView) dialog.findViewById(R.id.choosePin);
                // Queries registration again; choosePin is hidden when the PIN authenticator is
                // not registered or the mode is the first named bio mode.
                isPinRegistered = FidoHolder.getFidoSdk().isRegistered(pinAaid, PrefsStore.getPrefD(), PrefsStore.getPrefA());
                if (!isPinRegistered || getBioMode().equalsIgnoreCase(firstBioMode)) {
                    choosePin.setVisibility(View.GONE);
                }
                // Sets a fixed bio mode before authenticating, so the mode tests in
                // chooseAuthenticator and the failure retry see the new value. The field is read
                // only while it is editable, and in one login mode it is not read at all.
                choosePin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setBioMode(StringDecoder.decode(17657));
                        dialog.dismiss();
                        if (loginMode.equalsIgnoreCase(StringDecoder.decode(17658))) {
                            runFidoAuthentication(authRequest.getBioAuthenticationRequestId(), authRequest.getFidoBioAuthenticationResponse());
                            return;
                        }
                        if (pinField.isEnabled()) {
                            pin = pinField.getText().toString();
                        }
                        runFidoAuthentication(authRequest.getBioAuthenticationRequestId(), authRequest.getFidoBioAuthenticationResponse());
                    }
                });
                if (loginMode.equalsIgnoreCase(altLoginMode))
                    title.setText(activity.getResources().getString(R.string.pre_auth_title_2));
                else
                    title.setText(activity.getResources().getString(R.string.pre_auth_title_1));

                // Works like choosePin but keeps the current bio mode.
                Button fingerprintBtn = (Button) dialog.findViewById(R.id.fingerprintBtn);
                fingerprintBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (loginMode.equalsIgnoreCase(StringDecoder.decode(17656))) {
                            runFidoAuthentication(authRequest.getBioAuthenticationRequestId(), authRequest.getFidoBioAuthenticationResponse());
                            return;
                        }
                        if (pinField.isEnabled()) {
                            pin = pinField.getText().toString();
                        }
                        runFidoAuthentication(authRequest.getBioAuthenticationRequestId(), authRequest.getFidoBioAuthenticationResponse());
                    }
                });
                // Both actions start disabled. For example, "123" keeps them dimmed, while "1234"
                // enables them; deleting back below 4 characters disables them again.
                if (pinField.isEnabled()) {
                    setViewsEnabled(fingerprintBtn, choosePin, false);
                    pinField.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable ed) {
                            boolean shouldEnable = false;
                            if (ed.length() >= 4) {
                                shouldEnable = true;
                            }
                            setViewsEnabled(fingerprintBtn, choosePin, shouldEnable);
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });
                }
                // Copies the current window attributes and clears only FLAG_FULLSCREEN, so
                // FLAG_SECURE and the theme's other settings are kept while the status bar becomes
                // visible.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                dialog.getWindow().setAttributes(lp);
                // The dialog cannot be cancelled, so the only ways out are the toolbar back
                // button, choosePin and the fingerprint button.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }else{
                // When the boolean preference is false, the bio mode is forced to a fixed value
                // before authenticating, which changes which AAID list chooseAuthenticator uses.
                if(!PrefsStore.getBooleanPref()) {
                    this.bioMode  = StringDecoder.decode(2647);
                }
                runFidoAuthentication(authRequest.getBioAuthenticationRequestId(), authRequest.getFidoBioAuthenticationResponse());
            }


        }else{
            // With no error callback set, an unregistered user produces no result at all.
            if(getErrorCallback()!=null) {
                getErrorCallback().onError(com.telletro.boc.authapp.model.Error.USER_NOT_YET_REGISTER);
            }
        }
    }


    /**
     * Only authResp is passed to the SDK; transID is kept so that failure retries can call this
     * method again with the same pair.
     */
    public final void runFidoAuthentication(final String transID, final String authResp) {
        FidoHolder.getFidoSdk().authenticate(authResp, new IUafAuthenticationCallback() {
            // Left empty, so no account choice or transaction display is answered from this
            // callback.
            public void chooseAccount(AccountInfo[] accountInfos, IChooseAccountCallback iChooseAccountCallback) {
            }

            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback iDisplayTransactionCallback) {
            }

            // Walks the groups in order and completes with the first group that holds exactly one
            // authenticator whose AAID is in the list for the mode; groups with several
            // authenticators are skipped. For example, with [[X,Y],[Z]] and Z listed, [Z] is
            // chosen. A null array or no match reports failure.
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback iChooseAuthenticatorCallback) {
                if (authenticators != null) {
                    String mode = getBioMode();
                    // The mode is compared case-sensitively here, unlike the equalsIgnoreCase
                    // checks in startFingerprintFlow.
                    if (mode.equals(StringDecoder.decode(17668))) {
                        for (Authenticator[] authenticators1 : authenticators) {

                            if (authenticators1 != null && authenticators1.length == 1) {
                                Authenticator authenticator = authenticators1[0];
                                for (String aaid : getAaids()) {
                                    if (aaid.equalsIgnoreCase(authenticator.getAaid())) {
                                        iChooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticators1);
                                        return;
                                    }
                                }
                            }
                        }
                    } else if (mode.equals(StringDecoder.decode(17669))) {
                        for (Authenticator[] authenticators1 : authenticators) {

                            if (authenticators1 != null && authenticators1.length == 1) {
                                Authenticator authenticator = authenticators1[0];

                                for (String aaid : getAaids()) {
                                    if (aaid.equalsIgnoreCase(authenticator.getAaid())) {
                                        iChooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticators1);
                                        return;
                                    }
                                }
                            }
                        }
                    } else {
                        for (Authenticator[] authenticators1 : authenticators) {

                            if (authenticators1 != null && authenticators1.length == 1) {
                                Authenticator authenticator = authenticators1[0];
                                for (String aaid : getAaidsSecondary()) {
                                    if (aaid.equalsIgnoreCase(authenticator.getAaid())) {
                                        iChooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticators1);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                iChooseAuthenticatorCallback.onChooseAuthenticatorFailed(StringDecoder.decode(17670));
            }

            // Delivers success only when the mode equals a fixed value or FingerprintChecks
            // reports no change; otherwise it reports FINGERPRINT_CHANGED. Without a listener, the
            // success path leaves pin and loginMode as they are.
            public void onUafAuthenticationComplete(String s) {
                authResponse.setFidoBioAuthenticationResponse(s);
                if (getBioMode().equalsIgnoreCase(StringDecoder.decode(17671)) || !FingerprintChecks.isFingerprintChanged(FidoHolder.getContext())) {
                    if (getListener() != null) {
                        if (!PrefsStore.isBlank(pin)) {
                            PasscodeCaptureFragment.setPrefilledAccount(pin);
                            pin = null;
                        }
                        loginMode = null;
                        getListener().onResponse(authResponse);
                    }
                } else {
                    if (getErrorCallback() != null)
                    getErrorCallback().onError(Error.FINGERPRINT_CHANGED);

                    if (!PrefsStore.isBlank(pin)) {
                        PasscodeCaptureFragment.setPrefilledAccount(pin);
                        pin = null;
                    }
                    loginMode = null;
                }
            }

            // Does nothing unless an error callback is set. Any error that is neither a lockout
            // nor a cancellation passes the SDK's code and message on and clears pin and
            // loginMode.
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                if (getErrorCallback() != null) {
                    String pinAaid = StringDecoder.decode(17672);
                    boolean isPinRegistered = FidoHolder.getFidoSdk().isRegistered(pinAaid, PrefsStore.getPrefD(), PrefsStore.getPrefA());
                    String fallbackBioMode = StringDecoder.decode(17673);
                    String retryBioMode = StringDecoder.decode(17674);
                    // A lockout of the PIN authenticator becomes USER_ACCOUNT_LOCKED. A lockout of
                    // another authenticator, with the PIN registered and the mode equal to the
                    // retry mode, switches to the fallback mode and authenticates again.
                    if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT.getCode()) {
                        if (error.getAuthenticator() != null && error.getAuthenticator().getAaid().equalsIgnoreCase(pinAaid)) {
                            // the PIN authenticator is locked out
                            pin = null;
                            loginMode = null;
                            getErrorCallback().onError(Error.USER_ACCOUNT_LOCKED);
                        } else {
                            if (isPinRegistered && getBioMode().equalsIgnoreCase(retryBioMode)) {
                                setBioMode(fallbackBioMode);
                                // Reuses the same transID and authResp; only the bio mode changes,
                                // and chooseAuthenticator reads it on the next selection.
                                runFidoAuthentication(transID, authResp);
                            } else {
                                pin = null;
                                loginMode = null;
                                getErrorCallback().onError(new Error(error.getCode(), error.getMessage()));
                            }
                        }

                    } else if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()) {
                        // This is checked before the authenticator test, so a forgotten passcode
                        // takes precedence over a retry; the flag is reset so that it applies to
                        // one cancellation only.
                        if (PasscodeCaptureFragment.forgetPasscodeClicked) {
                            pin = null;
                            loginMode = null;
                            PasscodeCaptureFragment.forgetPasscodeClicked = false;
                            getErrorCallback().onError(Error.FORGET_PASSCODE);
                        } else if (error.getAuthenticator() != null
                                && isPinRegistered
                                && getBioMode().equalsIgnoreCase(
                                retryBioMode)
                                && !error.getAuthenticator()
                                .getAaid()
                                .equalsIgnoreCase(
                                        pinAaid)) {
                            setBioMode(fallbackBioMode);
                            runFidoAuthentication(transID, authResp);
                        } else {
                            pin = null;
                            loginMode = null;
                            getErrorCallback().onError(new Error(error.getCode(), error.getMessage()));
                        }
                    } else {
                        pin = null;
                        loginMode = null;
                        getErrorCallback().onError(new Error(error.getCode(), error.getMessage()));
                    }
                }

            }

            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            }
        });
    }

    /**
     * Read only for the two named modes in chooseAuthenticator; other modes use aaidsSecondary.
     */
    private String[] getAaids() {
        return aaids;
    }
}
