/*
 * Builds and drives a custom passcode screen for the SDK's passcode capture. inflateContentView
 * inflates the layout, stores the views in fields, attaches the listeners and fills the
 * transaction field from static and helper state. The confirm button then copies the PinEntryView
 * text into pinInput and calls validatePasscode, which asks the base class matchPasscode for the
 * result. Static fields carry settings in from callers (the SMS OTP switch, the transaction
 * detail, the prefilled account) and carry the user's choice out after the activity is backed out.
 * onReady, onVisibilityChanged, onRetryStateChanged and validatePasscode all use views that
 * inflateContentView assigns, so inflateContentView must run first.
 */
package com.brilalix.sail.auth;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brilalix.sail.authui.KeyboardHelper;
import com.brilalix.sail.auth5.AuthApiClient;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.fido2.BioAuthHelper;
import com.brilalix.sail.fido2.TransactionAuthHandler;
import com.brilalix.sail.listener.SafeClickListener;
import com.brilalix.sail.util6.DialogUtils;
import com.brilalix.sail.util6.InsetsUtils;
import com.brilalix.sail.util6.LocaleStrings;
import com.qualevik.sdk.authenticator.capture.PasscodeFragment;
import com.telletro.boc.authapp.R;
import com.telletro.boc.sotp.keyboardview.PinEntryView;
import com.telletro.boc.sotp.ui.OfflineAuthenticationActivity;

import strings.StringDecoder;

public class PasscodeCaptureFragment extends com.qualevik.sdk.authenticator.capture.PasscodeFragment {
    public TextView titleText;
    public TextView confirmButton;
    public TextView forgetPasscodeText;
    public TextView switchSmsOtpText;
    public TextView txnText;
    public EditText pinInput;
    public EditText txnDataInput;
    public LinearLayout pinContainer;
    public String txnTip;
    public TextView mismatchText;
    public TextView enterSpecDataText;
    /**
     * The forget and switch links set these flags just before calling onBackPressed, so whoever
     * handles the return can read which link was used. inflateContentView resets both flags to
     * false, so they only describe the latest screen.
     */
    public static boolean forgetPasscodeClicked = false;
    public static boolean switchSmsOtpClicked = false;
    /**
     * When this is false at inflation, the switch link is hidden and gets no click listener.
     */
    public static boolean switchSmsOtpEnabled = false;
    /**
     * This is static and shared across instances. inflateContentView clears it and refills it from
     * the first non-blank source. validatePasscode later overwrites it with whatever text the
     * transaction field holds.
     */
    public static String prefilledAccount = null;
    /**
     * A non-blank value selects the second transaction tip with this text embedded, unless it
     * equals decoded string 12805 once trimmed, ignoring case.
     */
    public static String txnDetail = null;
    public static String sharedData = null;
    public PinEntryView pinEntryView;
    /**
     * Only validatePasscode sets this, to true on a MATCH, and this class never resets it, so one
     * match blocks every later confirm on this instance.
     */
    public boolean pinMatched = false;
    /**
     * applyFontScale overwrites this with the saved scale, so 1 only holds before inflation.
     */
    public float fontScale = 1;

    public static void setSwitchSmsOtpEnabled(boolean switchSmsOtpEnabled) {
        PasscodeCaptureFragment.switchSmsOtpEnabled = switchSmsOtpEnabled;
    }

    public static void setTxnDetail(String txnDetail) {
        PasscodeCaptureFragment.txnDetail = txnDetail;
    }

    public static void setPrefilledAccount(String prefilledAccount) {
        PasscodeCaptureFragment.prefilledAccount = prefilledAccount;
    }

    public static void setSharedData(String sharedData) { PasscodeCaptureFragment.sharedData = sharedData; }

    /**
     * These static accessors take the instance explicitly; the anonymous listeners below use them
     * with PasscodeCaptureFragment.this to reach instance state.
     */
    public static boolean isPinMatched(PasscodeCaptureFragment instance) { return instance.pinMatched; }

    public static PinEntryView getPinEntryView(PasscodeCaptureFragment instance) { return instance.pinEntryView; }

    public static TextView getMismatchText(PasscodeCaptureFragment instance) { return instance.mismatchText; }

    public static EditText getPinInput(PasscodeCaptureFragment instance) { return instance.pinInput; };

    public static EditText getTxnDataInput(PasscodeCaptureFragment instance) { return instance.txnDataInput; };

    public static String getPrefilledAccount() { return PasscodeCaptureFragment.prefilledAccount; }

    public static boolean isSwitchSmsOtpEnabled() { return PasscodeCaptureFragment.switchSmsOtpEnabled; }

    /**
     * The body is empty and super is not called, so status errors show nothing here. Mismatch
     * feedback comes only from validatePasscode writing mismatchText.
     */
    @Override
    public void showErrorMessage(int statusCode, boolean isLastAttempt) {
    }

    @Override
    public void onRetryStateChanged(int numberRemaining, boolean isLastAttempt) {
        // The retry message is built from the remaining count plus the mismatch text currently on
        // screen, which is whatever validatePasscode last wrote there.
        showRetryMessage(numberRemaining, mismatchText.getText().toString());
    }

    @Override
    public void onReady() {

        pinInput.requestFocus();
        // When isViewVisible() is false, the keyboard is shown after a 100 ms delay rather than immediately.
        if(!isViewVisible())
        {
            // The Handler is bound to the calling thread's looper. Its Runnable calls getActivity
            // when it fires, 100 ms later, not when it is posted.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    KeyboardHelper.showKeyboard(getActivity(), pinInput);
                }
            }, 100);
        }
        else
        {
            KeyboardHelper.showKeyboard(getActivity(), pinInput);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // The keyboard is only hidden when the view turns invisible. Becoming visible is handled
        // by onReady.
        if (!isVisible) {
            KeyboardHelper.hideKeyboard(getActivity(), pinInput);
        }
    }

    @Override
    public View inflateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The font scale is applied before the layout is inflated, so the inflated text sizes use
        // the saved scale rather than the current system one.
        applyFontScale();
        // FLAG_SECURE on the host window blocks screenshots and keeps the window off non-secure
        // displays while the passcode screen is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        View pinView = layoutInflater.inflate(R.layout.daon_authenticate_passcode, viewGroup, false);
        pinInput = pinView.findViewById(com.qualevik.sdk.authenticator.R.id.pin);

        // The static state is cleared before the refill further down, so a value left by an
        // earlier screen, or by validatePasscode, does not survive unless a current source
        // supplies it again.
        prefilledAccount = null;
        switchSmsOtpClicked = false;
        forgetPasscodeClicked = false;

        // The isBlank check comes before equalsIgnoreCase. A transaction type that matches decoded
        // string 12798 makes the rltOfflineMessage banner visible.
        if(!PrefsStore.isBlank(BioAuthHelper.getTransactionType())){
            if(BioAuthHelper.getTransactionType().equalsIgnoreCase(StringDecoder.decode(12798)))
            {
                RelativeLayout rltOfflineMessage = pinView.findViewById(R.id.rltOfflineMessage);
                rltOfflineMessage.setVisibility(View.VISIBLE);
            }
        }

        // The numeric keyboard is the default; the password-mode check below may replace it with a
        // text input class.
        pinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // The maximum length comes from the argument keyed by decoded string 12799 and defaults to
        // 8. LengthFilter drops extra input, so with the default a ninth digit is rejected.
        int inputLength = getIntArg(StringDecoder.decode(12799), 8);
        pinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});

        // The mode defaults to decoded string 12801. Only an exact, case-sensitive match with
        // decoded string 12802 switches pinInput to text input without suggestions.
        String passwordMode = getStringArg(StringDecoder.decode(12800), StringDecoder.decode(12801));

        if (StringDecoder.decode(12802).equals(passwordMode)) {
            pinInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        txnDataInput = pinView.findViewById(R.id.txnData);
        // The transaction field is always capped at 8 characters, whatever length argument
        // pinInput received.
        txnDataInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        mismatchText = pinView.findViewById(R.id.mismatch_1);
        enterSpecDataText = pinView.findViewById(R.id.enter_spec_data);

        pinEntryView = pinView.findViewById(R.id.pin_entry_border);
        // A completed PinEntryView entry only hides the keyboard; validation waits for the confirm
        // button.
        pinEntryView.setOnPinEnteredListener(new PinEntryView.OnPinEnteredListener() {
            @Override
            public void onPinEntered(String str) {
                InputMethodManager inputManager = getActivity().getSystemService(InputMethodManager.class);
                inputManager.hideSoftInputFromWindow(pinEntryView.getWindowToken(),0);
            }
        });

        txnText = pinView.findViewById(R.id.txn);
        // The default tip wraps enter_txn_tip_01 in decoded strings 12803 and 12804. The finished
        // tip is passed through Html.fromHtml before display.
        txnTip = StringDecoder.decode(12803) + getResources().getString(R.string.enter_txn_tip_01)
                + StringDecoder.decode(12804);
        // For example, a txnDetail of only spaces trims to empty and keeps the default tip. A
        // non-empty detail that differs from decoded string 12805 switches to enter_txn_tip_02,
        // placed between decoded strings 12806 and 12807.
        if (txnDetail != null && txnDetail.trim().length() > 0 && !txnDetail.trim().equalsIgnoreCase(StringDecoder.decode(12805))) {
            txnTip = StringDecoder.decode(12803) + getResources().getString(R.string.enter_txn_tip_02)
                    + StringDecoder.decode(12806) + txnDetail + StringDecoder.decode(12807);
        }
        txnText.setText(Html.fromHtml(txnTip));
        // Title
        titleText = pinView.findViewById(R.id.title);
        forgetPasscodeText = pinView.findViewById(R.id.forget_passcode);
        switchSmsOtpText = pinView.findViewById(R.id.switch_sms_otp_auth);

        // Cached transaction data fills the field and locks it. The prefill step further down may
        // write the field again, and a non-blank session key takes priority there.
        if (!PrefsStore.isBlank(TransactionAuthHandler.cachedTxnData)) {
            txnDataInput.setText(TransactionAuthHandler.cachedTxnData);
            txnDataInput.setEnabled(false);
        } else {
            txnDataInput.setEnabled(true);
        }

        Toolbar toolbar = (Toolbar) pinView.findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) pinView.findViewById(R.id.toolbar_title);

        // Because && binds tighter than ||, a match on either the pending action or the login mode
        // against decoded string 12808 selects the compact layout.
        if(!PrefsStore.isBlank(TransactionAuthHandler.pendingAction) && TransactionAuthHandler.pendingAction.equalsIgnoreCase(StringDecoder.decode(12808))
                || !PrefsStore.isBlank(BioAuthHelper.loginMode) && BioAuthHelper.loginMode.equalsIgnoreCase(StringDecoder.decode(12808))) {

            // Layouts
            toolbarTitle.setText(getResources().getString(R.string.pre_auth_title_2));
            // Collapses the spacer to zero height and anchors it below toolbar_bottom, then hides
            // linearLayout, the block the else branch shows.
            Space space = (Space) pinView.findViewById(R.id.space);
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) space.getLayoutParams();
            relParams.addRule(RelativeLayout.BELOW, R.id.toolbar_bottom);
            relParams.height = 0;
            space.setLayoutParams(relParams);
            LinearLayout linearLayout = (LinearLayout) pinView.findViewById(R.id.linearLayout);
            linearLayout.setVisibility(View.GONE);

            // This second setText replaces the pre_auth_title_2 text set a few lines above, so the
            // compact layout ends up titled fio_auth_s_passcode_title.
            toolbarTitle.setText(getResources().getString(R.string.fio_auth_s_passcode_title));

            if(!PrefsStore.isBlank(BioAuthHelper.getTransactionType())){
                if(BioAuthHelper.getTransactionType().equalsIgnoreCase(StringDecoder.decode(12798)))
                {
                    // The compact layout shows its own offline banner, otpPasscodeOfflineMessage2,
                    // as well as the rltOfflineMessage banner made visible earlier for the same
                    // transaction type.
                    RelativeLayout rltOfflineMessage = pinView.findViewById(R.id.otpPasscodeOfflineMessage2);
                    rltOfflineMessage.setVisibility(View.VISIBLE);
                }
            }

        } else {
            toolbarTitle.setText(getResources().getString(R.string.pre_auth_title_1));
            LinearLayout linearLayout = (LinearLayout) pinView.findViewById(R.id.linearLayout);
            linearLayout.setVisibility(View.VISIBLE);
        }

        toolbar.setNavigationIcon(R.drawable.fio_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon leaves through the same back press as the forget and switch
                // links, but it leaves both static flags false.
                getActivity().onBackPressed();
            }
        });
        // Taps on the toolbar, linearLayout, the pin container and the outer layout all hide the
        // keyboard using the PinEntryView window token.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = getActivity().getSystemService(InputMethodManager.class);
                inputManager.hideSoftInputFromWindow(pinEntryView.getWindowToken(),0);
            }
        });

        LinearLayout linearLayout = pinView.findViewById(R.id.linearLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = getActivity().getSystemService(InputMethodManager.class);
                inputManager.hideSoftInputFromWindow(pinEntryView.getWindowToken(),0);
            }
        });

        // pin container
        pinContainer = pinView.findViewById(R.id.linearLayout1);
        pinContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = getActivity().getSystemService(InputMethodManager.class);
                inputManager.hideSoftInputFromWindow(pinEntryView.getWindowToken(),0);
            }
        });

        RelativeLayout authRelativeLayout = pinView.findViewById(R.id.authRelativeLayout);
        authRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = getActivity().getSystemService(InputMethodManager.class);
                inputManager.hideSoftInputFromWindow(pinEntryView.getWindowToken(),0);
            }
        });

        // Priority order: the session key from OfflineAuthenticationActivity, then the cached
        // transaction data, then the helper PIN. If all three are blank, prefilledAccount stays
        // null from the earlier reset.
        if(!PrefsStore.isBlank(OfflineAuthenticationActivity.getSessionKey())){
            prefilledAccount = OfflineAuthenticationActivity.getSessionKey();
        } else {
            if(!PrefsStore.isBlank(TransactionAuthHandler.cachedTxnData)) {
                prefilledAccount = TransactionAuthHandler.cachedTxnData;
            } else if(!PrefsStore.isBlank(BioAuthHelper.getPin())){
                prefilledAccount = BioAuthHelper.getPin();
            }
        }

        // A non-empty prefill locks the transaction field, so the isEnabled check below then skips
        // adding the text watcher.
        if (prefilledAccount != null && prefilledAccount.length() > 0) {
            txnDataInput.setText(prefilledAccount);
            txnDataInput.setEnabled(false);
        }

        confirmButton = pinView.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does nothing once matched. PinEntryView text is copied into pinInput
                // because validatePasscode reads pinInput.
                if(!isPinMatched(PasscodeCaptureFragment.this)) {
                    getPinInput(PasscodeCaptureFragment.this).setText(getPinEntryView(PasscodeCaptureFragment.this).getText());
                    validatePasscode();
                }
            }
        });

        if (txnDataInput.isEnabled()) {
            txnDataInput.addTextChangedListener(new TextWatcher(){
                public void afterTextChanged(Editable editable) {
                }
                public void beforeTextChanged (CharSequence s, int start, int count, int after) {
                }
                public void onTextChanged (CharSequence s, int start, int before, int count) {
                }
            });
        }

        forgetPasscodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the back press so that it is already true when the host
                // activity handles the return.
                forgetPasscodeClicked = true;
                getActivity().onBackPressed();
            }
        });

        if(isSwitchSmsOtpEnabled() == false)
        {
            // Hide the switch option when it is not enabled
            switchSmsOtpText.setVisibility(View.GONE);
        }
        else
        {
            switchSmsOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchSmsOtpClicked = true;
                    getActivity().onBackPressed();
                }
            });
        }

        // A click first sets the mismatch text to decoded string 14857, then opens option dialog
        // 0. A selected value becomes the PinEntryView text, and cancelling leaves that text
        // unchanged.
        pinEntryView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Custom on click
                getMismatchText(PasscodeCaptureFragment.this).setText(StringDecoder.decode(14857));
                DialogUtils.showOptionsDialog(getParentFragmentManager(), 0, new DialogUtils.SelectionListener() {
                    @Override
                    public void onSelected(String selectedText) {
                        getPinEntryView(PasscodeCaptureFragment.this).setText(selectedText);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        // No input type stops the soft keyboard from opening for this field, and its value comes
        // from option dialog 1. Focusable in touch mode keeps it able to take focus.
        txnDataInput.setInputType(InputType.TYPE_NULL);
        txnDataInput.setFocusableInTouchMode(true);
        // This leaves the transaction field focused at the end of inflation. onReady moves focus
        // to pinInput when it runs.
        txnDataInput.requestFocus();
        txnDataInput.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Custom on click
                DialogUtils.showOptionsDialog(getParentFragmentManager(), 1, new DialogUtils.SelectionListener() {
                    @Override
                    public void onSelected(String selectedText) {
                        getTxnDataInput(PasscodeCaptureFragment.this).setText(selectedText);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // The keyboard is hidden right after the dialog is requested, using the
                // transaction field's own window token.
                InputMethodManager inputManager = getActivity().getSystemService(InputMethodManager.class);
                inputManager.hideSoftInputFromWindow(getTxnDataInput(PasscodeCaptureFragment.this).getWindowToken(),0);
            }
        });

        // Clear FLAG_FULLSCREEN on the window
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // copyFrom keeps every other attribute, so only the fullscreen bit is cleared. For
        // example, flags 0x2400 (FLAG_SECURE 0x2000 plus FLAG_FULLSCREEN 0x400) become 0x2000, and
        // the secure flag set earlier survives.
        lp.copyFrom(getActivity().getWindow().getAttributes());
        int newFlag = lp.flags;
        newFlag &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.flags = newFlag;
        getActivity().getWindow().setAttributes(lp);

        return pinView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The insets padding is applied after super.onViewCreated, so it works on the fully
        // created view.
        InsetsUtils.applyEdgeToEdgePadding(view, 2, true);
    }

    /**
     * Validates the entered passcode. The transaction field is saved to prefilledAccount first,
     * and pinInput is disabled until resetPinInput re-enables it. Any exception is only printed.
     */
    public void validatePasscode() {
        try {
            PasscodeCaptureFragment.setPrefilledAccount(txnDataInput.getText().toString());
            // Prevent user to type password again
            pinInput.setEnabled(false);
            // Obtain the input
            String passcode = pinInput.getText().toString();
            // Both fields are read only after pinInput is disabled, so the snapshot matches what
            // the user confirmed.
            String value = txnDataInput.getText().toString();

            // An empty passcode is rejected before matchPasscode is called. The message is shown and the
            // input reset, with no match attempt.
            if (passcode.length() == 0) {
                mismatchText.setText(getResources().getString(R.string.auth_pin_empty));
                resetPinInput();
                pinEntryView.clearText();
                return;
            }

            // The base class matchPasscode decides the result. Any result other than MATCH goes
            // down the mismatch path.
            PasscodeFragment.MatchResult result = matchPasscode(passcode);
            if (result == PasscodeFragment.MatchResult.MATCH) {
                // pinInput stays disabled after a match, because only resetPinInput re-enables it.
                pinMatched = true;

            } else {
                // The mismatch text is localized through LocaleStrings with requireActivity,
                // unlike the empty-passcode text, which comes straight from getResources.
                // onRetryStateChanged later reuses whatever text is shown here.
                mismatchText.setText(LocaleStrings.getLocalizedString(requireActivity(),
                        R.string.auth_pin_mismatch_1));
                resetPinInput();
                pinEntryView.clearText();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetPinInput() {
        pinInput.setEnabled(true);
        // Sets pinInput to decoded string 12809 and removes focus from the container. The method
        // does not touch the PinEntryView, so callers clear it themselves.
        pinInput.setText(StringDecoder.decode(12809));
        pinContainer.clearFocus();
    }

    public final void applyFontScale() {
        // The saved scale is written into the configuration object held by these Resources.
        // updateConfiguration then applies it to later lookups and inflation, which is why
        // inflateContentView calls this first.
        fontScale = AuthApiClient.getSavedScale(getActivity());

        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = fontScale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
