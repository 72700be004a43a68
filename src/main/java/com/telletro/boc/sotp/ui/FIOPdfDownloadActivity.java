/*
 * Shows a terms PDF downloaded from the URL in the launching intent. The fetched bytes are kept so
 * the download button can save them and show the saved path or an error in an AgreementDialog. The
 * agree button is enabled only when the PDF view's page callback fires dismiss. Agreeing sends a
 * local broadcast carrying true and finishes with RESULT_OK. If the URL is empty or the fetch
 * fails, a language-specific tip text replaces the PDF view. Close cancels the fetch and finishes,
 * and back navigation does nothing.
 */
package com.telletro.boc.sotp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.sail.tippage.SailAgreementView;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.broadcast.LocalBroadcastManager;
import com.brilalix.sail.callback.ByteCallback;
import com.brilalix.sail.callback.DownloadCallback;
import com.brilalix.sail.listener.SafeClickListener;
import androidx.core.content.ContextCompat;
import com.brilalix.sail.dialog.AgreementDialog;
import com.brilalix.sail.fido2.FileFetcher;
import com.brilalix.sail.tip.TipPageCallback;
import com.brilalix.sail.util6.FileUtils;
import com.brilalix.sail.util6.InsetsUtils;
import com.brilalix.sail.util6.LocaleUtils;
import com.telletro.boc.authapp.R;
import com.telletro.boc.sotp.base.FIOBaseActivity;
import com.telletro.boc.sotp.model.FIOConstant;

import strings.StringDecoder;

public class FIOPdfDownloadActivity extends FIOBaseActivity {
    public SailAgreementView pdfView;
    public FrameLayout downloadLayout;
    public RelativeLayout closeLayout;
    public TextView tipsView;
    public TextView agreeView;
    public LinearLayout bottomLayout;

    public FileFetcher pdfDownloader;
    /**
     * Stays null until the fetch succeeds; it holds what the download button saves.
     */
    public byte[] pdfBytes;

    /**
     * These three static fields are filled by the static initializer below; showTips picks one of
     * them by the stored language.
     */
    public static String tipsDefault;
    public static String tipsPrimary;
    public static String tipsSecondary;

    static {
        // Populates the static tip texts.
        StringDecoder.loadClassStrings(FIOPdfDownloadActivity.class, 385);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the stored locale already applies to the
        // resources inflated by setContentView.
        String localized = PrefsStore.getLocalizedPref();
        Context wrapped = LocaleUtils.wrapContext(newBase, localized);
        super.attachBaseContext(wrapped);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fio_activity_pdf);
        InsetsUtils.applyEdgeToEdgePadding(findViewById(R.id.rootView), 2, true);
        bindViews();
        loadPdf();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    public final void bindViews() {
        pdfView = findViewById(R.id.pdfView);
        downloadLayout = findViewById(R.id.flDownload);
        closeLayout = findViewById(R.id.rltClose);
        tipsView = findViewById(R.id.tvTips);
        agreeView = findViewById(R.id.tvAgree);
        bottomLayout = findViewById(R.id.llBottom);
        downloadLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A new dialog is created on each click and is shown from both save callbacks,
                // with the file path on success or an error on failure.
                AgreementDialog loadNode = new AgreementDialog(FIOPdfDownloadActivity.this);
                FileUtils.saveDownload(FIOPdfDownloadActivity.this, pdfBytes, new DownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        loadNode.show();
                        loadNode.showContent(filePath);
                    }

                    @Override
                    public void onFailure() {
                        loadNode.show();
                        loadNode.showError();
                    }
                });
            }
        });

        closeLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // pdfDownloader is null when the URL was empty, because loadPdf returns before
                // creating it; the null check covers that case.
                if (pdfDownloader != null) pdfDownloader.cancelByTag(StringDecoder.decode(3036));
                finish();
            }
        });
        agreeView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Agreement is signalled twice: by a local broadcast with the flag set to true,
                // and by RESULT_OK for a caller that started this for a result.
                Intent intent = new Intent(FIOConstant.BROADCAST_PDF_ACTION);
                intent.putExtra(FIOConstant.BROADCAST_PDF_KEY, true);
                LocalBroadcastManager.getInstance(FIOPdfDownloadActivity.this).sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public final void loadPdf() {
        String url = getIntent().getStringExtra(FIOConstant.TNC_URL_KEY);
        // Both null and empty URLs take the tips path, so no fetcher is created.
        if (TextUtils.isEmpty(url)) {
            showTips();
            return;
        }
        pdfView.setBackgroundColor(ContextCompat.getColor(this, R.color.fio_tnc_bg));
        pdfDownloader = new FileFetcher();
        pdfDownloader.fetch(url, new ByteCallback() {
            @Override
            public void onSuccess(byte[] data) {
                // The bytes are stored before rendering so the download button has data as soon as
                // the PDF is shown.
                pdfBytes = data;
                renderPdf(data);
            }

            @Override
            public void onFailure() {
                showTips();
            }
        });
    }

    public final void renderPdf(byte[] data) {
        pdfView.setEnableZooming(true);
        pdfView.loadBytes(data);
        pdfView.setOnPageEventListener(new TipPageCallback() {
            @Override
            public void dismiss() {
                // Only this callback enables the agree button, giving it the selected background
                // and white text, so agreement needs the page event first.
                agreeView.setBackground(ContextCompat.getDrawable(FIOPdfDownloadActivity.this, R.drawable.fio_button_selected_bg));
                agreeView.setTextColor(Color.WHITE);
                agreeView.setEnabled(true);
            }
        });
    }

    public final void showTips() {
        String lang = PrefsStore.getLocalizedPrefFor(this);
        // Any language matching neither decoded value keeps the default tip text.
        String tips = tipsDefault;
        if (lang.equals(StringDecoder.decode(8130))) {
            tips = tipsPrimary;
        } else if (lang.equals(StringDecoder.decode(8131))) {
            tips = tipsSecondary;
        }
        // The PDF view is hidden and the tips view shown, so the tip text takes its place.
        pdfView.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tips);
    }
}
