/*
 * Entry activity that forwards an authentication request to AuthenticationActivity, optionally
 * after a confirm screen for a pending transaction. onCreate copies the intent extras into fields.
 * A non-blank encoded response is Base64-decoded and parsed into a
 * SoftTokenCheckPendingTransactionResponse; that result then drives a full-screen dialog that
 * confirms the transaction, shows an error, or is skipped. launchAuthenticationActivity sends the
 * saved extras on, and onActivityResult turns the child's result into this activity's result and
 * finishes.
 */
package com.telletro.boc.sotp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.fido2.BioAuthHelper;
import com.brilalix.sail.util6.LocaleUtils;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.base.FIOBaseActivity;
import com.telletro.boc.sotp.model.SoftTokenCheckPendingTransactionResponse;

import decoder.StringDecoder;

public class AuthActivity extends FIOBaseActivity {
    public Intent intent;
    public String requestId;

    public String deviceToken;
    public String encodedResponse;

    public String fidoRequest;
    public String fidoSilentRequest;

    public boolean skipIntro;
    public boolean showCancel;
    public boolean showTips;

    public String pdfUrl;
    public String tcUrl;
    public String pcdUrl;

    public JsonStringUtils jsonParser = new JsonStringUtils();

    /**
     * Stays null when no encoded response was passed, and is reset to null when decoding or
     * parsing fails.
     */
    public SoftTokenCheckPendingTransactionResponse pendingTxn;

    @Override
    public void attachBaseContext(Context newBase) {
        String localeString = PrefsStore.getLocalizedPref();

        // Wrapping the base context with the saved locale makes resources load in that language;
        // getPendingTxnDescription reads the same preference.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase, localeString));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An Error extra from the child takes precedence: its code becomes this activity's result
        // code, so an Error with code 5 gives setResult(5, data).
        if (data != null && data.hasExtra(StringDecoder.decode(9843))) {
            int errorCode = ((com.telletro.boc.authapp.model.Error) data.getSerializableExtra(StringDecoder.decode(9843))).getCode();
            setResult(errorCode, data);
            finish();
            return;
        }
        // Without data the child's resultCode passes through; with data but no Error the result is
        // always RESULT_OK, even if the child returned RESULT_CANCELED.
        setResult(data == null ? resultCode : RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set on BioAuthHelper before any screen or child activity starts.
        BioAuthHelper.setTransactionType(StringDecoder.decode(14416));

        // getExtras() is null for an intent without extras, which would throw here; missing keys
        // fall back to the given defaults.
        this.requestId = (String)getIntent().getExtras().getString(StringDecoder.decode(14417), null);
        this.deviceToken = (String)getIntent().getExtras().getString(StringDecoder.decode(14418), null);
        this.encodedResponse = (String)getIntent().getExtras().getString(StringDecoder.decode(14419), null);

        this.fidoRequest = (String)getIntent().getExtras().getString(StringDecoder.decode(14420), null);
        this.fidoSilentRequest = (String)getIntent().getExtras().getString(StringDecoder.decode(14421), null);

        // skipIntro defaults to false, while showCancel and showTips default to true.
        this.skipIntro = (boolean)getIntent().getExtras().getBoolean(StringDecoder.decode(14422), false);
        this.showCancel = (boolean)getIntent().getExtras().getBoolean(StringDecoder.decode(14423), true);
        this.showTips = (boolean)getIntent().getExtras().getBoolean(StringDecoder.decode(14424), true);

        this.pdfUrl = (String)getIntent().getExtras().getString(StringDecoder.decode(14425), null);
        this.tcUrl = (String)getIntent().getExtras().getString(StringDecoder.decode(14426), null);
        this.pcdUrl = (String)getIntent().getExtras().getString(StringDecoder.decode(14427), null);

        if (!PrefsStore.isBlank(this.encodedResponse)) {
            try {
                // URL_SAFE expects '-' and '_' in place of '+' and '/'; malformed input throws and
                // lands in the catch below.
                byte[] data = Base64.decode(this.encodedResponse, Base64.URL_SAFE);
                // The bytes become text in the platform default charset, which is UTF-8 on
                // Android.
                String decodedResponse = new String(data);

                this.pendingTxn = (SoftTokenCheckPendingTransactionResponse)this.jsonParser.fromJson(decodedResponse, SoftTokenCheckPendingTransactionResponse.class);

                final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

                Window window = dialog.getWindow();
                // FLAG_SECURE keeps the dialog's contents out of screenshots and screen
                // recordings.
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

                dialog.setContentView(R.layout.tlk_pre_auth_otp);

                ((TextView)dialog.findViewById(R.id.toolbar_title_otp)).setText(getResources().getString(R.string.pre_auth_title_1));

                final Toolbar toolbar = (Toolbar)dialog.findViewById(R.id.toolbarOtp);
                toolbar.setNavigationIcon(R.mipmap.ic_navigate_before_red_24dp);

                // The back arrow leaves without authenticating and returns RESULT_OK with a false
                // boolean extra.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra(StringDecoder.decode(15852), false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                // Confirm case: both a transaction ID and a description for the current locale
                // exist, and confirming launches authentication with that ID.
                if (!PrefsStore.isBlank(this.pendingTxn.getTxnId()) && !PrefsStore.isBlank(this.getPendingTxnDescription())) {

                    ((TextView)dialog.findViewById(R.id.preOTPTxnDec)).setText(this.getPendingTxnDescription());

                    Button btnConfirm = (Button)dialog.findViewById(R.id.btnConfirm);

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            AuthActivity.this.launchAuthenticationActivity(AuthActivity.this.pendingTxn.getTxnId());
                        }
                    });

                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    // Clears the fullscreen flag that the theme set, so the status bar stays
                    // visible.
                    layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    dialog.getWindow().setAttributes(layoutParams);
                    // With both cancel paths off, only the dialog's own controls close it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                } else if (PrefsStore.isBlank(this.pendingTxn.getTxnDecEn()) && PrefsStore.isBlank(this.pendingTxn.getTxnDecTc()) && PrefsStore.isBlank(this.pendingTxn.getTxnDecSc())) {

                    ((LinearLayout)dialog.findViewById(R.id.ltTips)).setVisibility(View.GONE);
                    ((ConstraintLayout)dialog.findViewById(R.id.ctlError)).setVisibility(View.VISIBLE);

                    // Error case: reached when the confirm case fails and all three descriptions
                    // are blank, for example a transaction ID with no text in any language; the
                    // confirm button becomes a back button.
                    Button btnConfirm = (Button)dialog.findViewById(R.id.btnConfirm);
                    btnConfirm.setText(R.string.fio_back);

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            Intent intent = new Intent();
                            // Returns RESULT_OK with a false boolean extra, without
                            // authenticating.
                            intent.putExtra(StringDecoder.decode(15659), false);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });

                    // Removing the back arrow leaves this button as the only way out.
                    toolbar.setNavigationIcon(null);

                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    dialog.getWindow().setAttributes(layoutParams);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                } else {

                    // Remaining case: some description exists but the ID or the current locale's
                    // text is blank, for example only the Tc text is set while the locale selects
                    // another; authentication starts without a transaction ID.
                    this.launchAuthenticationActivity(null);
                }

            } catch (Exception e) {
                // Any exception while decoding, parsing or building the dialog ends the activity
                // as cancelled, without launching authentication.
                e.printStackTrace();
                this.pendingTxn = null;
                setResult(RESULT_CANCELED);
                finish();

            }
        } else  {

            // No pending transaction was passed, so authentication starts straight away.
            this.launchAuthenticationActivity(null);
        }

    }

    /**
     * Compares the saved locale case-insensitively with three decoded values and returns the Tc,
     * En or Sc text; no match gives null.
     */
    public final String getPendingTxnDescription() {

        if (PrefsStore.getLocalizedPref().equalsIgnoreCase(StringDecoder.decode(14428))) {

            return this.pendingTxn.getTxnDecTc();

        } else if (PrefsStore.getLocalizedPref().equalsIgnoreCase(StringDecoder.decode(14429))) {

            return this.pendingTxn.getTxnDecEn();

        } else if (PrefsStore.getLocalizedPref().equalsIgnoreCase(StringDecoder.decode(14430))) {

            return this.pendingTxn.getTxnDecSc();
        }

        return null;
    }

    /**
     * Sends on every value read in onCreate under decoded keys; the transaction ID is added only
     * when non-blank, so a null or blank one is simply absent.
     */
    public final void launchAuthenticationActivity(String txnId) {
        this.intent = new Intent(AuthActivity.this, AuthenticationActivity.class);

        this.intent.putExtra(StringDecoder.decode(14431), this.requestId);
        this.intent.putExtra(StringDecoder.decode(14432), this.deviceToken);
        this.intent.putExtra(StringDecoder.decode(14433), this.fidoRequest);
        this.intent.putExtra(StringDecoder.decode(14434), this.fidoSilentRequest);
        this.intent.putExtra(StringDecoder.decode(14435), this.skipIntro);
        this.intent.putExtra(StringDecoder.decode(14436), this.showCancel);
        this.intent.putExtra(StringDecoder.decode(14437), this.showTips);
        this.intent.putExtra(StringDecoder.decode(14438), this.pdfUrl);
        this.intent.putExtra(StringDecoder.decode(14439), this.tcUrl);
        this.intent.putExtra(StringDecoder.decode(14440), this.pcdUrl);

        if (!PrefsStore.isBlank(txnId)) {
            this.intent.putExtra(StringDecoder.decode(14441), txnId);
        }

        // onActivityResult does not check this request code, so any result that comes back
        // finishes this activity.
        startActivityForResult(this.intent, 21);
    }
}
