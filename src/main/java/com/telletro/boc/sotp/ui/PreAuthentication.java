/*
 * Activity that reads session, user, channel, device and token settings from its launch intent,
 * starts an authentication or transaction request on tap, and reports the outcome to its caller
 * through setResult and finish. The inProgress flag blocks repeat taps until onActivityResult or a
 * back press clears it. onActivityResult either finishes at once with an error code or keeps the
 * returned intent in lastResultIntent, which onBackPressed later delivers. If nothing is kept,
 * back reports a user cancellation. securityTips loads the agreement bytes into pdfData, and
 * openFullscreenViewer saves those same bytes.
 */
package com.telletro.boc.sotp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welmenix.sail.tippage.SailAgreementView;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.callback.ByteCallback;
import androidx.core.content.ContextCompat;
import com.brilalix.sail.dialog.AgreementDialog;
import com.brilalix.sail.fido2.FileFetcher;
import com.brilalix.sail.util6.FileUtils;
import com.brilalix.sail.util6.InsetsUtils;
import com.brilalix.sail.util6.LocaleUtils;
import com.brilalix.sail.util6.NetworkUtils;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.sotp.base.FIOBaseActivity;

import decoder.StringDecoder;

public class PreAuthentication extends FIOBaseActivity implements IUafInitialiseCallback, IOperationErrorCallback {

    /**
     * Set by login and transaction and cleared in onActivityResult and onBackPressed; while true,
     * further taps on either button are ignored.
     */
    public boolean inProgress;
    public String sessionId;
    public String userId;
    public boolean useRemoteAgreement;
    public boolean allowBiometric;
    public String channelCode;
    public String deviceId;
    public String tokenId;
    public boolean forceRefresh;
    /**
     * Result held back by onActivityResult and delivered on back; while null, back reports a user
     * cancellation.
     */
    public Intent lastResultIntent;

    public String agreementPath;
    /**
     * Agreement bytes from the asset read or the remote fetch; stays null until a load succeeds,
     * and openFullscreenViewer saves whatever is here at tap time.
     */
    public byte[] pdfData;
    /**
     * Created only in remote mode and kept so the tips dialog's close button can cancel a pending
     * fetch.
     */
    public FileFetcher remoteLoader;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the context with the stored locale preference so resources resolve in the chosen
        // language.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase, PrefsStore.getLocalizedPrefFor(newBase)));
    }

    public void login(View view) {
        // Ignores a second tap while a request is already running.
        if (inProgress) {
            return;
        }

        inProgress = true;

        NetworkUtils.startAuthRequest(
                this.sessionId,
                StringDecoder.decode(10315),
                this.userId,
                StringDecoder.decode(10316),
                true,
                this.useRemoteAgreement,
                this.allowBiometric,
                this.channelCode,
                this.deviceId,
                false,
                this.tokenId,
                this,
                21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cleared before any check, so the user can start another request even when no data came
        // back.
        inProgress = false;

        // With no data, nothing is stored and any earlier lastResultIntent stays in place.
        if (data == null) {
            return;
        }

        if (data.hasExtra(StringDecoder.decode(10317))) {

            Error error = (Error) data.getSerializableExtra(StringDecoder.decode(10317));

            // Error code 3 is kept for onBackPressed instead of finishing now
            if (error.getCode() == 3) {
                lastResultIntent = data;
                return;
            }

            // Any other error code ends the activity at once, using the error code as the result
            // code.
            setResult(error.getCode(), data);
            finish();
        } else if (! data.hasExtra(StringDecoder.decode(10318))) {
            // Reached only when the data has neither the error extra nor the second checked extra;
            // data with that second extra is dropped.
            lastResultIntent = data;
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the guard in case back is pressed while a request is still running.
        inProgress = false;
        if (lastResultIntent != null) {

            // A kept intent with an error extra passes that error's code as the result code;
            // otherwise the caller gets RESULT_OK with the kept intent.
            if (lastResultIntent.hasExtra(StringDecoder.decode(10319))) {

                Error error = (Error) lastResultIntent.getSerializableExtra(StringDecoder.decode(10319));

                setResult(error.getCode(), lastResultIntent);
                finish();
            } else {
                setResult(Activity.RESULT_OK, lastResultIntent);
                finish();
            }
        } else {
            // Nothing was kept, so the caller gets a cancellation: a false flag extra plus an app
            // Error filled from the FIDO SDK's USER_CANCELLED code and message.
            Intent resultIntent = new Intent();
            resultIntent.putExtra(StringDecoder.decode(10320), false);

            Error error = new Error();
            error.setCode(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode());
            error.setMessage(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getMessage());

            resultIntent.putExtra(StringDecoder.decode(10319), error);

            setResult(error.getCode(), resultIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tlk_pre_auth);
        InsetsUtils.applyEdgeToEdgePadding(findViewById(R.id.rootView), 0, true);

        // Initialisation reports back to onUafInitialiseComplete or onUafInitialiseFailed; failure
        // finishes the activity with SDK_NOT_INITIALIZE.
        FidoHolder.initialiseUaf(this, this);

        this.inProgress = false;
        // Expects the launch intent to carry an extras bundle; missing strings default to null,
        // useRemoteAgreement and allowBiometric default to true, forceRefresh to false.
        this.sessionId = getIntent().getExtras().getString(StringDecoder.decode(10321), null);
        this.userId = getIntent().getExtras().getString(StringDecoder.decode(10322), null);
        this.agreementPath = getIntent().getExtras().getString(StringDecoder.decode(10323), null);
        this.useRemoteAgreement = getIntent().getExtras().getBoolean(StringDecoder.decode(10324), true);
        this.allowBiometric = getIntent().getExtras().getBoolean(StringDecoder.decode(10325), true);
        this.channelCode = getIntent().getExtras().getString(StringDecoder.decode(10326), null);
        this.deviceId = getIntent().getExtras().getString(StringDecoder.decode(10327), null);
        this.tokenId = getIntent().getExtras().getString(StringDecoder.decode(10328), null);
        this.forceRefresh = getIntent().getExtras().getBoolean(StringDecoder.decode(10329), false);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.pre_auth_title));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional; when present, its up arrow routes through onSupportNavigateUp
        // to the same back handling.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_navigate_before_red_24dp);
        }
    }

    @Override
    public void onError(Error error) {
        Intent resultIntent = new Intent();
        // Puts the error under its extra key and uses its code as the result code, so the caller
        // can read the failure either way.
        resultIntent.putExtra(StringDecoder.decode(10330), error);
        setResult(error.getCode(), resultIntent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back, so the same result rules apply.
        onBackPressed();
        return true;
    }

    @Override
    public void onUafInitialiseComplete() {
    }

    @Override
    public void onUafInitialiseFailed(int errorCode, String message) {
        // The SDK's code and message are dropped; the caller only sees SDK_NOT_INITIALIZE.
        onError(Error.SDK_NOT_INITIALIZE);
    }

    public void securityTips(View view) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.tlk_pre_auth_tips);

        ImageView ivDownload = dialog.findViewById(R.id.ivDownload);
        SailAgreementView pdfView = dialog.findViewById(R.id.pdfView);

        pdfView.setBackgroundColor(ContextCompat.getColor(this, R.color.fio_tnc_bg));

        // In remote mode agreementPath is fetched as a URL, otherwise it is read as an asset; a
        // failed asset read leaves the viewer empty.
        if (useRemoteAgreement) {
            remoteLoader = new FileFetcher();
            loadRemoteAgreement(remoteLoader, agreementPath, pdfView, ivDownload);
        } else {
            pdfData = FileUtils.readAssetBytes(this, agreementPath);
            if (pdfData != null) {
                renderAgreement(pdfData, pdfView, ivDownload);
            }
        }

        // Saves the current pdfData, which may still be null if the remote fetch has not finished.
        ivDownload.setOnClickListener(v -> openFullscreenViewer(v));

        // Cancel button
        ImageView closeBtn = dialog.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then cancels a pending remote fetch by its tag so its callback
                // does not load into the closed view.
                dialog.dismiss();
                if (remoteLoader != null) {
                    remoteLoader.cancelByTag(StringDecoder.decode(11972));
                }
            }
        });

        // Not cancelable, so back and outside taps leave the dialog open and the close button is
        // the only way out.
        dialog.setCancelable(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(0.7f);
        dialog.show();

        // The window is resized after show(): full width and 80% of the display height, e.g. 2000
        // px tall gives 1600 px.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (displayHeight * 0.8f);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void transaction(View view) {
        // Same guard and arguments as login, plus forceRefresh as the last argument.
        if (inProgress) {
            return;
        }

        inProgress = true;

        NetworkUtils.startTransactionRequest(
                this.sessionId,
                StringDecoder.decode(10331),
                this.userId,
                StringDecoder.decode(10332),
                true,
                this.useRemoteAgreement,
                this.allowBiometric,
                this.channelCode,
                this.deviceId,
                false,
                this.tokenId,
                this,
                21,
                this.forceRefresh);
    }

    public final void openFullscreenViewer(View view) {
        // AgreementCallback shows this dialog with the saved file or with an error once
        // saveDownload finishes.
        AgreementDialog dialog = new AgreementDialog(this);
        FileUtils.saveDownload(this, pdfData, new AgreementCallback(this, dialog));
    }

    public final void loadRemoteAgreement(FileFetcher fileHelper, String url,
                                            SailAgreementView pdfView, ImageView downloadBtn) {
        fileHelper.fetch(url, new ByteCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                // Stored so the download icon saves the fetched bytes; on failure nothing changes
                // and the viewer stays empty.
                pdfData = bytes;
                renderAgreement(bytes, pdfView, downloadBtn);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public final void renderAgreement(byte[] bytes, SailAgreementView pdfView, ImageView downloadBtn) {
        // Zooming is enabled before the bytes load; the download button argument is not used here.
        pdfView.setEnableZooming(true);
        pdfView.loadBytes(bytes);
    }
}
