/*
 * Shows the agreement dialog once a download started from PreAuthentication.openFullscreenViewer
 * ends: with the saved file at the given path on success, or with an error view on failure.
 */
package com.telletro.boc.sotp.ui;

import com.brilalix.sail.callback.DownloadCallback;
import com.brilalix.sail.dialog.AgreementDialog;

public class AgreementCallback implements DownloadCallback {
    private final PreAuthentication activity;
    private final AgreementDialog dialog;

    public AgreementCallback(PreAuthentication activity, AgreementDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String path) {
        dialog.show();
        dialog.showContent(path);
    }

    @Override
    public void onFailure() {
        dialog.show();
        dialog.showError();
    }
}
