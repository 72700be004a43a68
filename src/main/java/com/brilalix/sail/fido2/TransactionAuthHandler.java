/*
 * Runs the FIDO UAF step of a transaction after the relying-party server replies to a transaction
 * request. It checks which of two authenticator registrations the user holds, then either
 * authenticates at once or first shows a full-screen secure dialog where the user may enter or
 * confirm transaction data and choose fingerprint or PIN. The SDK callbacks pick an authenticator
 * by AAID according to authType, retry under another type after a lockout or a cancel when
 * allowed, and on success send the signed response with device info and a hashed key-store public
 * key through a soft-token task. The static fields cachedTxnData, pendingAction and specData are
 * shared by every instance and are cleared on completion and on most failures. authType must be
 * non-null before a reply that asks for biometrics arrives, because the branches call
 * equalsIgnoreCase on it directly.
 */
package com.brilalix.sail.fido2;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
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

import com.brilalix.sail.auth.PasscodeCaptureFragment;
import com.brilalix.sail.auth5.AuthApiClient;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.FingerprintChecks;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.util6.DialogUtils;
import com.brilalix.sail.util6.JsonInjector;
import com.brilalix.sail.util6.KeyStoreUtils;
import com.brilalix.sail.listener.SafeClickListener;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.sotp.model.DeviceInfo;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponse;

import java.security.KeyPair;

import njawb.aj;

/**
 * Serves as the post-execute callback of the relying-party transaction task. Instance fields hold
 * settings for one request, while the static fields carry transaction data between handler
 * instances and the passcode screen.
 */
public class TransactionAuthHandler implements IRelyingPartyTaskPostExecute {
    /**
     * AAIDs accepted by chooseAuthenticator when authType equals either of its two explicit types;
     * getAaids returns this array unless aaids is reassigned.
     */
    public static final String[] defaultAaids = {aj.b(2917), aj.b(2918)};
    /**
     * AAIDs accepted by chooseAuthenticator for every authType other than its two explicit ones.
     */
    public static final String[] fallbackAaids = {aj.b(2919), aj.b(2920)};
    public String deviceToken;
    public String authType;
    public boolean retryAllowed;
    public boolean preferFingerprint;
    public String txnId;
    /**
     * Transaction data typed in the entry dialog. When it is non-empty, the dialog shows it
     * read-only, and after a successful authentication it is handed to PasscodeCaptureFragment and
     * reset to null.
     */
    public static String cachedTxnData;
    /**
     * Compared case-insensitively with the data-entry and confirm action values to decide whether
     * a dialog is shown; reset to null on completion and on most failures.
     */
    public static String pendingAction;
    /**
     * Read from the activity's intent extras each time the data-entry dialog is built, and used
     * only to word the tip text.
     */
    public static String specData;
    public String txnTip;
    /**
     * Starts as the same array object as defaultAaids, so writing into its elements would also
     * change the static default for every instance.
     */
    public String[] aaids = defaultAaids;
    public IOperationErrorCallback errorCallback;
    public AppCompatActivity activity;
    public SoftTokenAuthResultHandler.AuthSuccessCallback successCallback;
    public FioTransactionResponseResponse txnResponse;
    /**
     * Id of the last successful server reply, stored before the response code is examined.
     */
    public Long responseId;
    public TransactionDisplayer displayer;


    /**
     * Greys out a button and a text view together. The button is toggled through setEnabled and
     * the text view through setClickable, and both drop to half opacity when disabled so they look
     * alike.
     */
    public final void setViewsEnabled(Button button, TextView textView, boolean enabled) {
        button.setEnabled(enabled);
        textView.setClickable(enabled);
        if (enabled) {
            button.setAlpha(1.0f);
            textView.setAlpha(1.0f);
        } else {
            button.setAlpha(0.5f);
            textView.setAlpha(0.5f);
        }
    }
    public TransactionAuthHandler(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setDisplayer(TransactionDisplayer displayer) {
        this.displayer = displayer;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setRetryAllowed(boolean retryAllowed) {
        this.retryAllowed = retryAllowed;
    }

    public void setPreferFingerprint(boolean preferFingerprint) {
        this.preferFingerprint = preferFingerprint;
    }

    public void setErrorCallback(IOperationErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public IOperationErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public void setSuccessCallback(SoftTokenAuthResultHandler.AuthSuccessCallback callback) {
        successCallback = callback;
    }

    public SoftTokenAuthResultHandler.AuthSuccessCallback getSuccessCallback() {
        return successCallback;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    /**
     * Handles the server reply. It first tells the SDK the server's result, then continues only on
     * the success code, where the presence of a biometric request decides between finishing,
     * authenticating directly, or showing one of two dialogs. Every other outcome goes to the
     * error callback when one is set.
     */
    @Override
    public void onPostExecute(RelyingPartyResponse response) {

        if(response.isSuccessful()) {
            // A successful reply with an empty body is treated the same as a missing server
            // response.
            txnResponse = (FioTransactionResponseResponse) response.getResponse();

            if(txnResponse == null) {
                if(getErrorCallback() != null) {
                    getErrorCallback().onError(Error.SERVER_RESPONSE_NOT_FOUND);
                }
                return;
            }
            responseId = txnResponse.getId();

            // Runs before the switch, so the SDK learns the server's verdict for every reply code,
            // not only the success code.
            FidoHolder.getFidoSdk().notifyUafResult(txnResponse.getFidoAuthenticationResponse(), txnResponse.getFidoResponseCode().shortValue());

            // Only code 1200 goes further. Any other code is passed to the error callback together
            // with the server's own message.
            switch (txnResponse.getFidoResponseCode()) {
                case 1200:
                    // Both the biometric request and its id must be present before another
                    // authentication is started. If only one of them is present, the else branch
                    // reports a missing server response.
                    if(txnResponse.getFidoBioAuthenticationRequest() != null && txnResponse.getBioTransactionRequestId() != null){
                        IFidoSdk fidoSdk = FidoHolder.getFidoSdk();
                        String primaryAaid = aj.b(2927);
                        boolean primaryRegistered = fidoSdk.isRegistered(primaryAaid, PrefsStore.getUserId(), PrefsStore.getAppId());

                        boolean secondaryRegistered;
                        // An SDK error while checking the secondary registration counts as not
                        // registered, so flow falls through to the primary-only paths instead of
                        // stopping here.
                        try {
                            secondaryRegistered = FidoHolder.getFidoSdk().isRegistered(aj.b(2928), PrefsStore.getUserId(), PrefsStore.getAppId());
                        } catch (UafProcessingException e) {
                            e.printStackTrace();
                            secondaryRegistered = false;
                        }

                        // With neither authenticator registered, nothing can sign the request, so
                        // the user is reported as not yet registered.
                        if(!primaryRegistered && !secondaryRegistered) {
                            if(getErrorCallback() != null) {
                                getErrorCallback().onError(Error.USER_NOT_YET_REGISTER);
                            }
                            return;
                        }

                        String dataEntryAction = aj.b(2929);
                        String typeWithChoice = aj.b(2930);
                        String typeWithoutChoice = aj.b(2931);

                        // First shortcut: data already cached, fingerprint preferred, and a
                        // data-entry action pending. Authentication starts without any dialog.
                        if(secondaryRegistered && (authType.equalsIgnoreCase(typeWithoutChoice) || authType.equalsIgnoreCase(typeWithChoice)) && preferFingerprint
                                && !PrefsStore.isBlank(cachedTxnData) && pendingAction.equalsIgnoreCase(dataEntryAction)) {
                            startUafAuthentication(txnResponse.getBioTransactionRequestId(), txnResponse.getFidoBioAuthenticationRequest());
                            return;
                        }

                        String confirmAction = aj.b(2932);
                        // Second shortcut, for a pending confirm action: preferFingerprint is not
                        // required here.
                        if (secondaryRegistered && (authType.equalsIgnoreCase(typeWithoutChoice) || authType.equalsIgnoreCase(typeWithChoice))
                                && !PrefsStore.isBlank(cachedTxnData) && pendingAction.equalsIgnoreCase(confirmAction)) {
                            startUafAuthentication(txnResponse.getBioTransactionRequestId(), txnResponse.getFidoBioAuthenticationRequest());
                            return;
                        }

                        // Since && binds tighter than ||, this is false only when authType is one
                        // of the two choice types (or primary is unregistered), pendingAction
                        // equals the data-entry action, secondary is registered and the cache is
                        // blank. For example, authType equal to typeWithChoice, a data-entry
                        // action, a registered secondary and an empty cache make every part false,
                        // which leads to the data-entry dialog.
                        if (!authType.equalsIgnoreCase(typeWithoutChoice) && !authType.equalsIgnoreCase(typeWithChoice) && primaryRegistered
                                || !pendingAction.equalsIgnoreCase(dataEntryAction) || !secondaryRegistered || !PrefsStore.isBlank(cachedTxnData)) {

                            // Chooses the confirm dialog only when authType is a choice type (or
                            // primary is unregistered), the confirm action is pending and
                            // secondary is registered. Otherwise it authenticates straight away.
                            if (!authType.equalsIgnoreCase(typeWithoutChoice) && !authType.equalsIgnoreCase(typeWithChoice) && primaryRegistered
                                    || !pendingAction.equalsIgnoreCase(confirmAction) || !secondaryRegistered) {
                                startUafAuthentication(txnResponse.getBioTransactionRequestId(), txnResponse.getFidoBioAuthenticationRequest());

                            } else {

                                final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                // FLAG_SECURE stops screenshots and capture of this dialog on
                                // non-secure displays.
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                dialog.setContentView(R.layout.fingerprint_txn);

                                TextView toolbarTitle = dialog.findViewById(R.id.toolbar_title);
                                toolbarTitle.setText(activity.getResources().getString(R.string.pre_auth_title_2));

                                final TextView choosePin = (TextView) dialog.findViewById(R.id.choosePin);

                                // The PIN choice is offered only if the primary AAID is registered
                                // and authType is not the no-choice type.
                                if(!(FidoHolder.getFidoSdk().isRegistered(primaryAaid, PrefsStore.getUserId(), PrefsStore.getAppId())) || authType.equalsIgnoreCase(typeWithoutChoice)){
                                    choosePin.setVisibility(View.GONE);
                                }

                                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout);
                                // INVISIBLE hides this container but, unlike GONE, keeps its space
                                // in the layout.
                                linearLayout.setVisibility(View.INVISIBLE);

                                choosePin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // authType is changed before authentication because
                                        // chooseAuthenticator picks the AAID list from it.
                                        setAuthType(aj.b(8313));
                                        dialog.dismiss();
                                        startUafAuthentication(txnResponse.getBioTransactionRequestId(), txnResponse.getFidoBioAuthenticationRequest());
                                    }
                                });

                                final Button FingerPrintBtn = (Button) dialog.findViewById(R.id.fingerprintBtn);
                                FingerPrintBtn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The fingerprint button keeps the current authType.
                                        startUafAuthentication(txnResponse.getBioTransactionRequestId(), txnResponse.getFidoBioAuthenticationRequest());

                                    }
                                });

                                //toolbar back
                                Toolbar mToolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
                                mToolbar.setNavigationIcon(R.mipmap.ic_navigate_before_red_24dp);
                                // Back navigation is the only way out other than the two choices.
                                // It reports a user cancel using the SDK's USER_CANCELLED code and
                                // message, converted into the app's Error model.
                                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        com.telletro.boc.authapp.model.Error error =  new com.telletro.boc.authapp.model.Error();
                                        error.setCode(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode());
                                        error.setMessage(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getMessage());

                                        getErrorCallback().onError(error);
                                    }
                                });

                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                // Copies the window attributes and clears FLAG_FULLSCREEN, so the
                                // status bar stays visible even though the theme is full-screen.
                                params.copyFrom(dialog.getWindow().getAttributes());
                                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                dialog.getWindow().setAttributes(params);

                                // Back key and outside touches cannot dismiss the dialog, so each
                                // exit either starts authentication or reports an error.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }

                        } else {
                            // Data-entry dialog: the user must supply transaction data before
                            // choosing fingerprint or PIN.
                            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                            dialog.setContentView(R.layout.fingerprint_txn);

                            TextView toolbarTitle = dialog.findViewById(R.id.toolbar_title);
                            toolbarTitle.setText(activity.getResources().getString(R.string.pre_auth_title_1));

                            TextView enterSpecData = dialog.findViewById(R.id.enter_spec_data);

                            String tipPrefix = aj.b(2933);
                            // Default tip. It is replaced by a second wording that embeds specData
                            // when the extra is non-blank and is not the excluded value, and the
                            // result is rendered as HTML.
                            txnTip = tipPrefix + activity.getString(R.string.enter_txn_tip_01) + aj.b(2934);
                            Bundle b = activity.getIntent().getExtras();
                            specData = b.getString(aj.b(2935), null);
                            if((specData != null) && (specData.trim().length() > 0) && (!specData.trim().equalsIgnoreCase(aj.b(2936)))){
                                txnTip = tipPrefix + activity.getString(R.string.enter_txn_tip_02) + aj.b(2937) + specData + aj.b(2938);
                            }
                            enterSpecData.setText(Html.fromHtml(txnTip));

                            final EditText enterTxnData = dialog.findViewById(R.id.txnData);
                            // At most 8 characters can be put in the field.
                            enterTxnData.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(8)});

                            // Cached data is shown and locked. Because the field is then disabled,
                            // the buttons stay enabled and the click handlers do not overwrite the
                            // cache.
                            if(cachedTxnData != null && cachedTxnData.length() > 0){
                                enterTxnData.setText(cachedTxnData);
                                enterTxnData.setEnabled(false);
                            }

                            // TYPE_NULL keeps the soft keyboard from editing the field, and
                            // focusableInTouchMode lets requestFocus succeed in touch mode. Values
                            // arrive only through the options dialog opened on click.
                            enterTxnData.setInputType(InputType.TYPE_NULL);
                            enterTxnData.setFocusableInTouchMode(true);
                            enterTxnData.requestFocus();
                            enterTxnData.setOnClickListener(new SafeClickListener() {
                                @Override
                                public void onSafeClick(View v) {
                                    // Opens the options dialog in mode 1 and writes the chosen
                                    // value into the field. Cancelling leaves the field unchanged.
                                    DialogUtils.showOptionsDialog(getActivity().getSupportFragmentManager(), 1, new DialogUtils.SelectionListener() {
                                        @Override
                                        public void onSelected(String s) {
                                            enterTxnData.setText(s);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });

                                    //prevent keyboard pop up
                                    InputMethodManager imm = getActivity().
                                            getSystemService(InputMethodManager.class);
                                    // Hides any keyboard that focus may have raised.
                                    imm.hideSoftInputFromWindow(enterTxnData.getWindowToken(), 0);

                                }
                            });

                            final TextView choosePin = (TextView) dialog.findViewById(R.id.choosePin);

                            if(!(FidoHolder.getFidoSdk().isRegistered(primaryAaid, PrefsStore.getUserId(), PrefsStore.getAppId())) || authType.equalsIgnoreCase(typeWithoutChoice)) {
                                choosePin.setVisibility(View.GONE);
                            }

                            choosePin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The PIN path switches authType and saves the typed data only
                                    // while the field is editable, so locked cached data is left
                                    // as it is.
                                    setAuthType(aj.b(8248));
                                    dialog.dismiss();
                                    if(enterTxnData.isEnabled()) {
                                        cachedTxnData = enterTxnData.getText().toString();
                                    }
                                    startUafAuthentication(txnResponse.getBioTransactionRequestId(), txnResponse.getFidoBioAuthenticationRequest());
                                }
                            });

                            final Button FingerPrintBtn = (Button) dialog.findViewById(R.id.fingerprintBtn);
                            FingerPrintBtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if(enterTxnData.isEnabled()) {
                                        // The value is read at click time, so whatever the field
                                        // holds when the button is pressed becomes the cached
                                        // data.
                                        cachedTxnData = enterTxnData.getText().toString();
                                    }
                                    startUafAuthentication(txnResponse.getBioTransactionRequestId(), txnResponse.getFidoBioAuthenticationRequest());

                                }
                            });

                            // buttons stay disabled until at least 4 characters are entered
                            if(enterTxnData.isEnabled()) {

                                setViewsEnabled(FingerPrintBtn, choosePin, false);

                                // The watcher runs after every edit. For example, "1234" enables
                                // both views, and deleting back to "123" disables them again.
                                // Together with the length filter, accepted lengths are 4 to 8.
                                enterTxnData.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        setViewsEnabled(FingerPrintBtn, choosePin, (editable.length() >= 4) ? true : false);
                                    }
                                });
                            }

                            //toolbar back
                            Toolbar mToolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
                            mToolbar.setNavigationIcon(R.mipmap.ic_navigate_before_red_24dp);
                            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    com.telletro.boc.authapp.model.Error error =  new com.telletro.boc.authapp.model.Error();
                                    error.setCode(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode());
                                    error.setMessage(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getMessage());

                                    getErrorCallback().onError(error);
                                }
                            });

                            // Tapping the toolbar, the root layout or the inner container hides
                            // the keyboard.
                            mToolbar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InputMethodManager imm = getActivity().
                                            getSystemService(InputMethodManager.class);
                                    imm.hideSoftInputFromWindow(enterTxnData.getWindowToken(), 0);
                                }
                            });

                            RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.txnRelativeLayout);
                            rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InputMethodManager imm = getActivity().
                                            getSystemService(InputMethodManager.class);
                                    imm.hideSoftInputFromWindow(enterTxnData.getWindowToken(), 0);
                                }
                            });

                            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout);

                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InputMethodManager imm = getActivity().
                                            getSystemService(InputMethodManager.class);
                                    imm.hideSoftInputFromWindow(enterTxnData.getWindowToken(), 0);
                                }
                            });

                            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                            params.copyFrom(dialog.getWindow().getAttributes());
                            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            dialog.getWindow().setAttributes(params);

                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    } else {
                        // The success code with no biometric request means the transaction needs
                        // no further step, so success is reported with a null result.
                        if (txnResponse.getFidoBioAuthenticationRequest() == null && txnResponse.getBioTransactionRequestId() == null) {
                            //no biometrics is required. Complete transaction.
                            if (getSuccessCallback() != null) {

                                getSuccessCallback().onSuccess(null);

                            }
                        } else {
                            if (getErrorCallback() != null) {
                                getErrorCallback().onError(Error.SERVER_RESPONSE_NOT_FOUND);

                            }
                        }
                    }
                    break;
                default:
                    if(getErrorCallback() != null) {
                        getErrorCallback().onError(new com.telletro.boc.authapp.model.Error(txnResponse.getFidoResponseCode(), txnResponse.getFidoResponseMsg()));
                    }
                    break;
            }

        } else {
            //check response data
            Object responseObject = response.getResponse();
            // A failed reply may still carry a body. If so, the SDK is told of a rejection with
            // the fixed status 1500 rather than a code sent by the server.
            if(responseObject != null) {
                FidoHolder.getFidoSdk().notifyUafResult(((FioTransactionResponseResponse)responseObject).getFidoAuthenticationResponse(), (short) 1500);
            }

            if(getErrorCallback() != null)  {

                getErrorCallback().onError(response.getError());
            }
        }
    }
    /**
     * Asks the SDK to authenticate requestData. requestId is kept by the callbacks for the final
     * submission and for retries with the same request.
     */
    private void startUafAuthentication(final String requestId, String requestData) {
        FidoHolder.getFidoSdk().authenticate(requestData, new IUafAuthenticationCallback() {
            @Override
            public void chooseAuthenticator(final Authenticator[][] cas, IChooseAuthenticatorCallback iChooseAuthenticatorCallback) {
                // Only authenticator sets of exactly one entry are considered, and the first whose
                // AAID is in the list wins. For example, if the sets are [A,B] then [C] and C is
                // listed, [C] is chosen. A null array or no match ends in
                // onChooseAuthenticatorFailed.
                if (cas != null) {
                    // Compared with case-sensitive equals, unlike the equalsIgnoreCase checks
                    // elsewhere.
                    if (authType.equals(aj.b(8230))) {
                        for(final Authenticator[] ca : cas) {
                            if (ca != null) {
                                if (ca.length == 1) {
                                    Authenticator authenticator = ca[0];
                                    for(String aaid : getAaids()){
                                        if(aaid.equalsIgnoreCase(authenticator.getAaid())) {
                                            iChooseAuthenticatorCallback.onChooseAuthenticatorComplete(ca);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (authType.equals(aj.b(8231))) {
                        for(final Authenticator[] ca : cas) {
                            if (ca != null) {
                                if (ca.length == 1) {
                                    Authenticator authenticator = ca[0];
                                    for(String aaid : getAaids()){
                                        if(aaid.equalsIgnoreCase(authenticator.getAaid())) {
                                            iChooseAuthenticatorCallback.onChooseAuthenticatorComplete(ca);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Any other authType matches against the static fallback list.
                        for(final Authenticator[] ca : cas) {
                            if (ca != null) {
                                if (ca.length == 1) {
                                    Authenticator authenticator = ca[0];
                                    for(String aaid : getFallbackAaids()){
                                        if(aaid.equalsIgnoreCase(authenticator.getAaid())) {
                                            iChooseAuthenticatorCallback.onChooseAuthenticatorComplete(ca);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                iChooseAuthenticatorCallback.onChooseAuthenticatorFailed(aj.b(8232));

            }

            @Override
            public void chooseAccount(AccountInfo[] accountInfos, IChooseAccountCallback iChooseAccountCallback) {
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            }

            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback iDisplayTransactionCallback) {
                // Passes transaction display to the displayer, which must have been set through
                // setDisplayer before an authenticator asks to show the transaction.
                displayer.displayTransaction(transaction, iDisplayTransactionCallback);
            }

            @Override
            public void onUafAuthenticationComplete(String s) {
                // Unless authType equals the exempt value, a changed fingerprint enrollment ends
                // the flow with FINGERPRINT_CHANGED and nothing is submitted. Both branches hand
                // cached data to the passcode screen and clear the shared state.
                if(!authType.equalsIgnoreCase(aj.b(8233)) && FingerprintChecks.isFingerprintChanged(FidoHolder.getContext())){
                    if (getErrorCallback() != null) {
                        getErrorCallback().onError(Error.FINGERPRINT_CHANGED);
                    }
                    if (!PrefsStore.isBlank(cachedTxnData)) {
                        PasscodeCaptureFragment.setPrefilledAccount(cachedTxnData);
                        cachedTxnData = null;
                    }
                    pendingAction = null;

                } else {
                    //submit auth request to server
                    if (!PrefsStore.isBlank(cachedTxnData)) {
                        PasscodeCaptureFragment.setPrefilledAccount(cachedTxnData);
                        cachedTxnData = null;
                    }
                    pendingAction = null;


                    // Sends the signed response only after the shared state has been cleared.
                    submitAuthResponse(requestId, s);

                }

            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {

                // All failure handling sits inside this check, so with no error callback a failure
                // is silent and the static state is not cleared.
                if(getErrorCallback() != null) {
                    IFidoSdk fidoSdk = FidoHolder.getFidoSdk();
                    String lockableAaid = aj.b(8234);
                    boolean lockableRegistered = fidoSdk.isRegistered(lockableAaid, PrefsStore.getUserId(), PrefsStore.getAppId());
                    String retryType = aj.b(8235);
                    String retryableType = aj.b(8236);

                    // Lockout: if the locked authenticator is the lockable AAID, the account is
                    // reported as locked. Otherwise, when that AAID is registered and authType
                    // equals the retryable type, authentication is run again under the retry type
                    // with the same request.
                    if(error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT.getCode()) {
                        if(error.getAuthenticator() != null && error.getAuthenticator().getAaid().equalsIgnoreCase(lockableAaid)) {
                            cachedTxnData = null;
                            pendingAction = null;
                            getErrorCallback().onError(Error.USER_ACCOUNT_LOCKED);

                        }else if (lockableRegistered && authType.equalsIgnoreCase(retryableType)) {
                            authType = retryType;
                            // authType was switched before this call, so the new attempt's
                            // chooseAuthenticator uses the AAID list for the retry type.
                            startUafAuthentication(requestId, requestData);
                        } else {
                            cachedTxnData = null;
                            pendingAction = null;
                            getErrorCallback().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                        }
                    } else if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()) {
                        // A cancel caused by the passcode screen's links is reported as that
                        // link's action. Each static flag is reset so a later cancel is not
                        // misread.
                        if(PasscodeCaptureFragment.forgetPasscodeClicked) {
                            cachedTxnData = null;
                            pendingAction = null;
                            PasscodeCaptureFragment.forgetPasscodeClicked = false;
                            getErrorCallback().onError(Error.FORGET_PASSCODE);

                        } else if(PasscodeCaptureFragment.switchSmsOtpClicked) {
                            cachedTxnData = null;
                            pendingAction = null;
                            PasscodeCaptureFragment.switchSmsOtpClicked = false;
                            getErrorCallback().onError(Error.SWITCH_SMS_OTP_AUTH);

                        } else {
                            // A plain cancel is retried under the retry type only when the
                            // cancelled authenticator is not the lockable AAID; otherwise the SDK
                            // error is reported.
                            if(error.getAuthenticator() != null && (lockableRegistered && authType.equalsIgnoreCase(retryableType) && !error.getAuthenticator().getAaid().equalsIgnoreCase(lockableAaid))) {
                                authType = retryType;
                                startUafAuthentication(requestId, requestData);

                            }else {
                                cachedTxnData = null;
                                pendingAction = null;
                                getErrorCallback().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                            }
                        }
                    } else {
                        cachedTxnData = null;
                        pendingAction = null;
                        getErrorCallback().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                    }
                }
            }
        });
    }
    /**
     * Builds the soft-token request from the FIDO response, the device token, an optional
     * transaction id, device details and a public-key hash, then starts the task whose result
     * handler reuses this handler's callbacks.
     */
    private void submitAuthResponse(String requestId, String fidoResponse) {
        SoftTokenAuthenticationResponse data = new SoftTokenAuthenticationResponse();
        data.setDeviceToken(getDeviceToken());
        data.setBioAuthenticationRequestId(requestId);
        data.setFidoBioAuthenticationResponse(fidoResponse);
        // A blank txnId is left out of the request.
        if(!PrefsStore.isBlank(txnId)) {
            data.setTxnId(txnId);
        }

        data.setDeviceInfo(new DeviceInfo());
        // The OS text is a prefix followed by the release string, or a fixed value when the
        // release is null.
        data.getDeviceInfo().setOs(Build.VERSION.RELEASE != null ? aj.b(2921) + Build.VERSION.RELEASE : aj.b(2922));
        data.getDeviceInfo().setBrand(Build.MANUFACTURER );
        data.getDeviceInfo().setModel(Build.MODEL);
        String keptType = aj.b(2923);
        String defaultType = aj.b(2924);
        // authType is reported as is only when it equals keptType. Any other value is sent as
        // defaultType, and the same choice becomes the handler's OTP mode.
        data.getDeviceInfo().setAuthType(authType.equalsIgnoreCase(keptType) ? authType : defaultType);
        data.getDeviceInfo().setAppId(AuthApiClient.getSavedServerPath(activity));

        try {
            // A missing key pair or public key stops the submission before anything is sent.
            KeyPair keyPair = KeyStoreUtils.getOrCreateKeyPair(aj.b(2925), true);
            if(keyPair == null || keyPair.getPublic() == null) {
                if(getErrorCallback() != null) {
                    getErrorCallback().onError(Error.AUTHENTICATOR_NOT_FOUND);
                }
                return;
            }
            // SHA-256 of the encoded public key is always 32 bytes. Encoded as URL-safe Base64
            // with NO_WRAP, it becomes 44 characters ending in one '=' padding character.
            byte[] tcp = okio.ByteString.of(keyPair.getPublic().getEncoded()).sha256().toByteArray();

            // The encoded hash is inserted into the FIDO response JSON under a named field, and
            // the result replaces the response stored on the request.
            data.setFidoBioAuthenticationResponse(JsonInjector.insertValue(data.getFidoBioAuthenticationResponse(), aj.b(2926), new String(Base64.encode(tcp, Base64.URL_SAFE | Base64.NO_WRAP))));
        } catch (Exception e) {
            e.printStackTrace();
            if(getErrorCallback() != null) {
                getErrorCallback().onError(Error.AUTHENTICATOR_NOT_FOUND);
            }
            return;
        }

        // The result handler gets the same error and success callbacks, so the caller hears about
        // the final outcome from it, not from this class.
        SoftTokenAuthTask task = new SoftTokenAuthTask(data);
        SoftTokenAuthResultHandler handler = new SoftTokenAuthResultHandler();
        handler.setErrorCallback(getErrorCallback());
        handler.setSuccessCallback(getSuccessCallback());
        handler.setOtpMode(authType.equalsIgnoreCase(keptType) ? authType : defaultType);
        task.setPostExecuteCallback(handler);

        task.execute((Void) null);
    }

    /**
     * Returns the instance list used for the two explicit authTypes.
     */
    public String[] getAaids() {
        return aaids;
    }

    public static String[] getFallbackAaids() {
        return fallbackAaids;
    }

    /**
     * Writes the shared static field, so the value is seen by every handler instance and by the
     * next transaction.
     */
    public static void setCachedTxnData(String cachedTxnData) {
        TransactionAuthHandler.cachedTxnData = cachedTxnData;
    }

    public static String getCachedTxnData() {
        return cachedTxnData;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * An instance setter that writes the static field, so setting it on one handler changes it for
     * all of them.
     */
    public void setPendingAction(String pendingAction) {
        TransactionAuthHandler.pendingAction = pendingAction;
    }
}
