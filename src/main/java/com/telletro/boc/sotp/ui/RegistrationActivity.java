/*
 * Runs soft-token registration for one launch of this activity. After the UAF SDK finishes
 * initialising, it decodes a base64 JSON registration request from the launching intent and asks
 * the SDK which authenticators match it. From those matches and the request's auth type, it either
 * fails, starts registration at once, or first shows a full-screen terms dialog. startRegistration
 * injects a SHA-256 hash of a key-store public key into the FIDO request and hands it to
 * SoftTokenRegTask. The task reports back through onRegistrationComplete or onError, and each of
 * these sets the activity result and finishes. regRequest and authType carry the state along this
 * path.
 */
package com.telletro.boc.sotp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brilalix.sail.auth.FingerprintCaptureFragment;
import com.brilalix.sail.auth4.FingerprintAuthenticator;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.registration.SoftTokenRegTask;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityFactory;
import com.brilalix.sail.store.AuthStore;
import com.brilalix.sail.store.CredentialSection;
import com.brilalix.sail.util6.AccessibilityUtils;
import com.brilalix.sail.util6.ActionHandler;
import com.brilalix.sail.util6.DialogUtils;
import com.brilalix.sail.util6.HighlightRange;
import com.brilalix.sail.util6.JsonInjector;
import com.brilalix.sail.util6.KeyStoreUtils;
import com.brilalix.sail.util6.LocaleUtils;
import com.brilalix.sail.util6.TextRangeHelper;
import com.brilalix.sail.widget.LinkSpan;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.base.FIOBaseActivity;
import com.telletro.boc.sotp.model.FIOConstant;
import com.telletro.boc.sotp.model.SoftTokenRegRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenRegResponse;
import com.telletro.boc.sotp.utils.view.FIOCheckBox;
import com.telletro.boc.sotp.utils.view.FIOTalkBackTextView;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

/**
 * Acts as the callback for the UAF initialiser, the registration task and its error reporting, so
 * the whole flow is driven by those three callbacks rather than by onCreate.
 */
public class RegistrationActivity extends FIOBaseActivity implements SoftTokenRegTask.RegistrationCallback, IOperationErrorCallback, IUafInitialiseCallback {
    /**
     * Static, so the value set from the last decoded request is shared by every instance and
     * readable through getPcdPdfUrl without a reference to the activity.
     */
    public static String pcdPdfUrl = null;
    /**
     * Taken from the decoded request in onUafInitialiseComplete and possibly overwritten there or
     * in onRegLaterClick before being passed to the task; a null value ends the flow with
     * AUTHENTICATOR_NOT_FOUND.
     */
    public String authType = null;
    /**
     * Null when the intent carried no request, when it failed to decode, or when key injection in
     * startRegistration threw; the task is then executed with null.
     */
    public SoftTokenRegRequestResponse regRequest = null;
    public String tcPdfUrl = null;
    public JsonStringUtils jsonUtils = new JsonStringUtils();

    /**
     * These views exist only after onUafInitialiseComplete has built the terms dialog, so the
     * handlers that use them are reachable only from that dialog.
     */
    public Dialog dialog;
    public TextView tncLinkView;
    public FIOCheckBox tncCheckBox;
    public ActionHandler helper;

    public static String getPcdPdfUrl() {
        return pcdPdfUrl;
    }

    public static void setPcdPdfUrl(String pcdPdfUrl) {
        RegistrationActivity.pcdPdfUrl = pcdPdfUrl;
    }

    /**
     * Collects the unregistered matching authenticator ids for the request. Ids from the first
     * decoded pair are gathered in SDK order, and an id from the second pair is appended last (the
     * last one seen wins). If no second-pair id is found, storeRegisteredAaid runs instead. Any
     * exception, including a null regRequest or non-JSON input, is logged and the ids gathered so
     * far are returned, so the result is never null.
     */
    public final String[] findMatchingAaids(String registrationRequest) {
        List<String> availableAaids = new ArrayList<String>();
        String realAaid = null;

        try {
            JsonElement root = new JsonParser().parse(registrationRequest);
            if (root.isJsonArray() && root.getAsJsonArray().size() > 0) {
                // Only the first element of a top-level JSON array is read, and a nested member of
                // it becomes appId when it is a primitive; otherwise appId stays null.
                JsonElement header = getJsonMember(root.getAsJsonArray().get(0), StringDecoder.decode(883));
                JsonElement policy = header == null ? null : getJsonMember(header, StringDecoder.decode(884));
                String appId = policy == null || !policy.isJsonPrimitive() ? null : policy.getAsString();
                JsonElement channelBindingElement = getJsonMember(root.getAsJsonArray().get(0), StringDecoder.decode(885));
                // The member is passed to the SDK as its JSON text, not as a parsed value.
                String channelBinding = channelBindingElement == null ? null : channelBindingElement.toString();
                AuthenticatorReg[] matching = FidoHolder.getFidoSdk().getMatchingAuthenticatorList(channelBinding, regRequest.getFioId(), appId);
                if (matching != null) {
                    for (AuthenticatorReg reg : matching) {
                        // Entries already registered are skipped, so only authenticators that
                        // could still be registered are reported.
                        if (reg == null || reg.getAaid() == null || reg.isRegistered()) {
                            continue;
                        }

                        String aaid = reg.getAaid();
                        if (StringDecoder.decode(886).equals(aaid) || StringDecoder.decode(887).equals(aaid)) {
                            availableAaids.add(aaid);
                        } else if (StringDecoder.decode(888).equals(aaid) || StringDecoder.decode(889).equals(aaid)) {
                            realAaid = aaid;
                        }
                    }
                }

                // Without a second-pair authenticator, the channel-binding data is scanned for one
                // already registered so that its key id can be remembered.
                if (realAaid == null) {
                    storeRegisteredAaid(appId, channelBindingElement);
                } else {
                    availableAaids.add(realAaid);
                }

            }
        } catch (Exception e) {
            // Failures are only logged; callers get a possibly partial or empty array.
            e.printStackTrace();
        }

        return availableAaids.toArray(new String[availableAaids.size()]);
    }

    /**
     * Makes the terms phrase inside the full sentence a clickable span that marks the link
     * highlight and opens the PDF. With a screen reader on, it also registers a virtual
     * accessibility node over the same range. The phrase must occur in the sentence: indexOf
     * returns -1 otherwise, and setSpan then throws. For example, a phrase found at 16 with length
     * 5 gives the span 16 to 21.
     */
    public final void setupTncLink(final FIOTalkBackTextView textView) {
        final String readAndAgrees = getResources().getString(R.string.boc_terms_and_conditions);
        String totalConditions = getResources().getString(R.string.fio_tnc_total_conditions);
        String tnc = getResources().getString(R.string.boc_terms_and_conditions);
        final List<HighlightRange> ranges = new ArrayList<>();

        SpannableString termsAndConditions = new SpannableString(totalConditions);
        // The span keeps the link colour but drops the underline and shadow that the default link
        // drawing would apply.
        termsAndConditions.setSpan(new LinkSpan() {
            @Override
            public void onLinkClick(View widget) {
                applyHighlightColor(widget);
                openTncPdf();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(androidx.core.content.ContextCompat.getColor(RegistrationActivity.this, R.color.colorButtonBg));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, totalConditions.indexOf(readAndAgrees), totalConditions.indexOf(readAndAgrees) + readAndAgrees.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for clicks on the span to reach onLinkClick.
        textView.setText(termsAndConditions);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(androidx.core.content.ContextCompat.getColor(this, R.color.fio_translucent));

        if (AccessibilityUtils.isScreenReaderEnabled(this)) {
            // The range reuses the same phrase offsets as the span, labelled with a separate
            // TalkBack description.
            ranges.add(new HighlightRange(getResources().getString(R.string.fio_tnc_text_link_tb), 1,
                    totalConditions.indexOf(tnc),
                    totalConditions.indexOf(tnc) + tnc.length()));

            // Waits for layout because getLayout returns null until the text has been laid out,
            // and the virtual bounds are computed from it.
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the delegate is installed once, not on every later layout
                    // pass.
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    AccessibilityUtils.updateVirtualBounds(textView.getLayout(), textView, ranges);
                    TextRangeHelper helper = new TextRangeHelper(textView, ranges);
                    androidx.core.view.ViewCompat.setAccessibilityDelegate(textView, helper);
                    textView.setTouchHelper(helper);
                }
            });
        }
    }

    /**
     * A UafProcessingException from the SDK counts as not an SDK authenticator; other exceptions
     * propagate to the caller.
     */
    public final boolean isSdkAuthenticator(String aaid) {
        try {
            return FidoHolder.getFidoSdk().isSdkAuthenticator(aaid);
        } catch (UafProcessingException uafProcessingException) {
            return false;
        }
    }

    /**
     * True when either of the two decoded ids is an SDK authenticator; it gates whether the terms
     * dialog is shown.
     */
    public final boolean hasSdkAuthenticator() {
        return isSdkAuthenticator(StringDecoder.decode(890))
                || isSdkAuthenticator(StringDecoder.decode(891));
    }

    /**
     * The checkbox field is read rather than the isChecked argument. A checked box styles and
     * enables the confirm button. An unchecked box disables it and shows the terms link again.
     */
    public final void updateConfirmButton(TextView confirmButton, CompoundButton buttonView, boolean isChecked) {
        if (tncCheckBox.isChecked()) {
            confirmButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this,
                    R.drawable.fio_button_selected_bg));
            confirmButton
                    .setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorWhite));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this,
                    R.drawable.fio_button_normal_bg));
            confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.fio_button_normal_color));
            confirmButton.setEnabled(false);
            tncLinkView.setVisibility(View.VISIBLE);
        }
    }

    public final void onRegLaterClick(View view) {
        // The button acts only when authType equals one decoded value. It then switches to another
        // type and registers at once; for any other type the tap is ignored and the dialog stays.
        if (authType.equals(StringDecoder.decode(892))) {
            dialog.dismiss();
            authType = StringDecoder.decode(893);
            startRegistration(authType);
        }
    }

    /**
     * Registers with whatever authType is current, after the user has agreed to the terms.
     */
    public final void onAgreeClick(View view) {
        dialog.dismiss();
        startRegistration(authType);
    }

    public final void onTncLinkClick(View view) {
        openTncPdf();
    }

    public final void openTncPdf() {
        Intent intent = new Intent(this, FIOPdfDownloadActivity.class);
        intent.putExtra(FIOConstant.TNC_URL_KEY, tcPdfUrl);
        // Request code 1 is what onActivityResult checks to tick the terms box after the PDF
        // screen returns RESULT_OK.
        startActivityForResult(intent, 1);
    }

    /**
     * Reads four strings from the intent extras, which must be present or getExtras returns null
     * and this throws. When a request exists, it inserts into it the URL-safe base64 SHA-256 hash
     * of a stored public key. It then runs the task with this activity as both callbacks.
     */
    public final void startRegistration(String authType) {
        String seedWords = getIntent().getExtras().getString(StringDecoder.decode(894), null);
        String pinLength = getIntent().getExtras().getString(StringDecoder.decode(895), null);
        String flags = getIntent().getExtras().getString(StringDecoder.decode(896), null);
        String transactionId = getIntent().getExtras().getString(StringDecoder.decode(897), null);

        if (regRequest != null) {
            try {
                String uafRegRequest = regRequest.getFidoRegistrationRequest();
                // Two key pairs are fetched or created under separate aliases with different
                // boolean flags; only the first one's public key is used here.
                KeyPair keyPair = KeyStoreUtils.getOrCreateKeyPair(StringDecoder.decode(898), true);
                KeyPair symmetricKey = KeyStoreUtils.getOrCreateKeyPair(StringDecoder.decode(899), false);
                // Either pair missing ends the flow through onError, so no task is started.
                if (keyPair == null || symmetricKey == null) {
                    onError(Error.CANNOT_GENERATE_RSA_KEYPAIR);
                    return;
                }

                Key publicKeyObj = keyPair.getPublic();
                if (publicKeyObj != null) {
                    // SHA-256 of the encoded public key is 32 bytes; with URL_SAFE and NO_WRAP
                    // (padding kept) this base64-encodes to 44 characters ending in one '='.
                    byte[] publicKeyHash = okio.ByteString.of(publicKeyObj.getEncoded()).sha256().toByteArray();

                    uafRegRequest = JsonInjector.insertValue(uafRegRequest, StringDecoder.decode(900), new String(Base64.encode(publicKeyHash, Base64.URL_SAFE | Base64.NO_WRAP)));
                    regRequest.setFidoRegistrationRequest(uafRegRequest);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here discards the request entirely, so the task below receives null
                // rather than a half-modified request.
                regRequest = null;
            }
        }

        SoftTokenRegTask task = new SoftTokenRegTask(seedWords, pinLength, flags, transactionId, authType);
        task.setErrorCallback(this);
        task.setRegistrationCallback(this);
        task.execute(regRequest);
    }

    /**
     * Creates the secure key store provider and checks two entries. isValid throws no
     * KeyStoreException, so every failure is only logged.
     */
    public final void registerDeviceKey() {
        try {
            Bundle provisionParams = new Bundle();
            provisionParams.putString(StringDecoder.decode(901), StringDecoder.decode(902));
            SecureKeyStore provider = SecurityFactory.createProvider(this, provisionParams);
            provider.isValid(StringDecoder.decode(903));
            provider.isValid(FingerprintAuthenticator.resolveDeviceId(this));
        } catch (SecurityFactoryException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onUafInitialiseComplete when the match result does not mark a new registration;
     * failures are logged and the flow goes on.
     */
    public final void clearStoredPrefs() {
        // Remove stored entries
        try {
            CredentialSection editor = AuthStore.open(this, StringDecoder.decode(904));
            editor.remove(StringDecoder.decode(905));
            editor.remove(StringDecoder.decode(906));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The context is wrapped with the stored locale before the base class sees it, so string
        // resources such as the terms text resolve in that language.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase, PrefsStore.getLocalizedPrefFor(newBase)));
    }

    /**
     * Returns the status and the response as base64 of its JSON, then finishes with RESULT_OK.
     */
    @Override
    public void onRegistrationComplete(SoftTokenRegResponse regResponse, String status) {
        Intent result = new Intent();
        result.putExtra(StringDecoder.decode(907), status);
        String jsonRegStatus = jsonUtils.toJson(regResponse);
        try {
            // If the charset is unsupported, the payload extra is left out but the result is still
            // RESULT_OK.
            result.putExtra(StringDecoder.decode(908), Base64.encodeToString(jsonRegStatus.getBytes(StringDecoder.decode(909)), Base64.URL_SAFE | Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the terms PDF screen uses request code 1; returning from it with RESULT_OK hides
        // the link and checks the box, which fires the checkbox listener and enables the confirm
        // button.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                tncLinkView.setVisibility(View.GONE);
                tncCheckBox.setChecked(true);
            }
        }
    }

    /**
     * The back key is ignored, so the screen closes only through a result path or the toolbar's
     * exit dialog.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static target is set to this class before initialisation starts.
        FingerprintCaptureFragment.targetActivity = this.getClass();

        // Initialise UAF SDK
        FidoHolder.initialiseUaf(this, this);
    }

    @Override
    public void onError(Error error) {
        Intent result = new Intent();
        result.putExtra(StringDecoder.decode(910), error);
        // The error's own code is used as the result code, so callers tell errors apart by
        // resultCode as well as by the extra.
        setResult(error.getCode(), result);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onUafInitialiseComplete() {
        // The extra is URL-safe base64 of a JSON request. A blank value, or one that fails to
        // decode or parse, leaves regRequest null, and authType then stays null unless set
        // earlier.
        String regData = getIntent().getExtras().getString(StringDecoder.decode(911), null);

        regRequest = null;
        if (!PrefsStore.isBlank(regData)) {
            try {
                String jsonRegData = new String(Base64.decode(regData, Base64.URL_SAFE));
                regRequest = (SoftTokenRegRequestResponse) jsonUtils.fromJson(jsonRegData, SoftTokenRegRequestResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                regRequest = null;
            }
        }

        // For a request that is not flagged new and carries a FIDO request, exists starts true and
        // newReg becomes true. Each non-null id from the first decoded pair clears newReg; any
        // other id clears exists. An empty result leaves both true. One first-pair id gives exists
        // true and newReg false; one other id gives exists false and newReg true.
        boolean exists = false;
        boolean newReg = false;
        if (regRequest != null) {
            if (!regRequest.isNewRegInd() && regRequest.getFidoRegistrationRequest() != null) {
                String[] matchingAaids = findMatchingAaids(regRequest.getFidoRegistrationRequest());

                exists = true;
                if (matchingAaids != null) {
                    newReg = true;
                    for (String aaid : matchingAaids) {
                        if (aaid == null) {
                            continue;
                        }
                        if (StringDecoder.decode(912).equals(aaid) || StringDecoder.decode(913).equals(aaid)) {
                            newReg = false;
                        } else {
                            exists = false;
                        }
                    }
                } else {
                    newReg = exists;
                }
            }
            // Taken from any decoded request, even one whose matching step was skipped.
            authType = regRequest.getAuthType();
            tcPdfUrl = regRequest.getTcPdfUrl();
            setPcdPdfUrl(regRequest.getPcdPdfUrl());
        }

        String REL = StringDecoder.decode(914);
        String REG = StringDecoder.decode(915);
        String REL_BIO = StringDecoder.decode(916);

        if (authType == null) {
            onError(Error.AUTHENTICATOR_NOT_FOUND);
            return;
        }

        // Fail when the matching authenticators conflict with the requested auth type
        if (exists && (authType.equals(REG) || authType.equals(REL))) {
            // A REG or REL type conflicts with existing matches, and a REG or REL_BIO type
            // conflicts with a new registration; both fail the same way.
            onError(Error.AUTHENTICATOR_NOT_FOUND);
        } else if (newReg && (authType.equals(REG) || authType.equals(REL_BIO))) {
            onError(Error.AUTHENTICATOR_NOT_FOUND);
        } else {
            // Stored entries are cleared unless the match result marks a new registration.
            if (!newReg) {
                clearStoredPrefs();
            }

            // The device key check runs only when no existing match was found.
            if (!exists) {
                registerDeviceKey();
                Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(917));
            }

            // The terms dialog appears only for REG, compared case-sensitively, when an SDK
            // authenticator is present; registration waits for the user's choice.
            if (authType.equals(REG) && hasSdkAuthenticator()) {
                dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.tlk_reg);

                final View regLaterBtn = dialog.findViewById(R.id.regLaterBtn);
                final TextView confirmBtn = dialog.findViewById(R.id.agreeToRegBtn);
                final FIOTalkBackTextView tncView = dialog.findViewById(R.id.tvAgree);
                tncLinkView = dialog.findViewById(R.id.tvTNC);
                tncCheckBox = dialog.findViewById(R.id.rbTNC);

                setupTncLink(tncView);
                // Every checkbox change restyles the confirm button, which starts in whatever
                // state the layout gives it.
                tncCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateConfirmButton(confirmBtn, buttonView, isChecked));

                regLaterBtn.setOnClickListener(v -> onRegLaterClick(v));
                confirmBtn.setOnClickListener(v -> onAgreeClick(v));
                tncLinkView.setOnClickListener(v -> onTncLinkClick(v));

                Toolbar toolbar = dialog.findViewById(R.id.toolbar);
                toolbar.setNavigationIcon(R.drawable.fio_close);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showExitDialog(RegistrationActivity.this,
                                () -> {
                                    dialog.dismiss();
                                    onError(Error.USER_CANCEL_REGISTRATION);
                                });
                    }
                });


                // The dialog uses a full-screen theme, but the fullscreen window flag is cleared
                // so the status bar stays visible.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

                dialog.getWindow().setAttributes(params);

                // Back presses and outside touches cannot dismiss the dialog, so one of its
                // buttons must end it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                // REL is matched ignoring case and is kept as is; every other type, including REG
                // without an SDK authenticator, is replaced by REL_BIO.
                if (authType.equalsIgnoreCase(REL)) {
                    startRegistration(authType);
                } else {
                    authType = REL_BIO;
                    startRegistration(REL_BIO);
                }
            }
        }

    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String message) {
        // The SDK's code and message are dropped; every initialisation failure is reported as
        // SDK_NOT_INITIALIZE.
        onError(Error.SDK_NOT_INITIALIZE);
    }

    /**
     * Non-TextView widgets are left unchanged.
     */
    public final void applyHighlightColor(View widget) {
        if (widget instanceof TextView) {
            TextView textView = (TextView)widget;
            textView.setHighlightColor(androidx.core.content.ContextCompat.getColor(this, R.color.fio_translucent));
        }
    }

    /**
     * Looks through the providers in the channel-binding data for one whose first mode is one of
     * two decoded ids and whose first key id is a non-blank string. If the SDK says that id is
     * registered and either stored value is blank, the key id and aaid are saved together. The
     * first qualifying provider therefore fills blank storage, and later ones leave it alone.
     */
    public final void storeRegisteredAaid(String appId, JsonElement channelBinding) {
        if (channelBinding != null) {
            try {
                JsonElement providers = getJsonMember(channelBinding, StringDecoder.decode(918));
                if (providers != null && providers.isJsonArray()) {
                    for (JsonElement provider : providers.getAsJsonArray()) {
                        JsonElement modes = getJsonMember(provider, StringDecoder.decode(919));
                        JsonElement keyIds = getJsonMember(provider, StringDecoder.decode(920));
                        // A modes or key ids member that is not an array throws, and the outer
                        // catch ends the whole scan.
                        if (keyIds == null || modes == null || modes.getAsJsonArray().size() <= 0) {
                            continue;
                        }

                        JsonElement modeElement = modes.getAsJsonArray().get(0);
                        if (!modeElement.isJsonPrimitive()) {
                            continue;
                        }

                        String aaid = modeElement.getAsString();
                        // Providers whose first mode is not one of the two ids, or that have no
                        // key ids, are skipped.
                        if (StringDecoder.decode(921).equals(aaid) || StringDecoder.decode(922).equals(aaid)) {
                            if (keyIds.getAsJsonArray().size() <= 0) {
                                continue;
                            }
                        } else {
                            continue;
                        }

                        JsonElement keyIdElement = keyIds.getAsJsonArray().get(0);
                        if (!keyIdElement.isJsonPrimitive()) {
                            continue;
                        }

                        String keyId = keyIdElement.getAsString();
                        if (!PrefsStore.isBlank(keyId)) {
                            try {
                                if (FidoHolder.getFidoSdk().isRegistered(aaid, regRequest.getFioId(), appId)) {
                                    // Both values are written when either is blank, so a stored
                                    // key id and aaid always come from the same provider.
                                    if (PrefsStore.isBlank(PrefsStore.getStoredKeyId()) || PrefsStore.isBlank(PrefsStore.getStoredAaid())) {
                                        PrefsStore.setStoredKeyId(keyId);
                                        PrefsStore.setStoredAaid(aaid);
                                    }
                                }
                            } catch (UafProcessingException e) {
                                // Ignore
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null or non-object target or a missing member. A member present with a
     * JSON null value comes back as Gson's JsonNull, not Java null, which is why callers check
     * isJsonPrimitive or isJsonArray.
     */
    public final JsonElement getJsonMember(JsonElement target, String memberName) {
        if (target != null && target.isJsonObject()) {
            JsonObject object = target.getAsJsonObject();
            if (object.has(memberName)) {
                return object.get(memberName);
            }
        }

        return null;
    }
}
