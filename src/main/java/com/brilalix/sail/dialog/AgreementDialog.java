package com.brilalix.sail.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user where a downloaded document was saved, or that saving it failed.
 */
public class AgreementDialog {
    public final Context context;
    public final AlertDialog dialog;

    public AgreementDialog(Context context) {
        this.context = context;
        this.dialog = new AlertDialog.Builder(context)
                .setMessage("")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void showContent(String path) {
        dialog.setMessage(path);
    }

    public void showError() {
        dialog.setMessage(context.getString(build.gen.R.string.fidoapp_save_failed));
    }
}
