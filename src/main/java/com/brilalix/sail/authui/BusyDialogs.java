/*
 * Keeps a single app-wide progress dialog in a static field. showBusy and hideBusy both go through
 * updateBusy: showing always replaces any current dialog with a new one, and hiding dismisses it
 * and clears the field.
 */
package com.brilalix.sail.authui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualevik.sdk.authenticator.common.R;

public abstract class BusyDialogs {

    /**
     * At most one dialog is kept; it holds the Activity it was created with until it is dismissed.
     */
    public static BusyDialog busyDialog;

    public static void showBusy(final Activity context, final String message) {
        updateBusy(context, true, message, true, false);
    }

    /**
     * Any existing dialog is dismissed before a new one is created. isIndeterminate false hides
     * the spinner, and a null message keeps the layout's own text.
     */
    public static void updateBusy(final Activity ctx, final boolean show, final String message, final boolean isIndeterminate, final boolean cancelable) {
        try {
            if (show) {
                if (busyDialog != null) {
                    busyDialog.dismiss();
                }
                busyDialog = new BusyDialog(ctx);
                if (!isIndeterminate) {
                    busyDialog.hideProgress();
                }
                if (message != null) {
                    busyDialog.setMessage(message);
                }
                busyDialog.setCancelable(cancelable);
                busyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (getBusyDialog() != null) {
                            getBusyDialog().dismiss();
                            setBusyDialog(null);
                        }
                    }
                });
                busyDialog.show();

            } else if (busyDialog != null) {
                busyDialog.dismiss();
                busyDialog = null;
            }

        } catch (Exception e) {
            // Any failure only drops the reference, so showBusy and hideBusy never throw.
            busyDialog = null;
        }
    }

    public static BusyDialog getBusyDialog() {
        return busyDialog;
    }

    public static BusyDialog setBusyDialog(BusyDialog busyDialog) {
        BusyDialogs.busyDialog = busyDialog;
        return busyDialog;
    }

    public static void hideBusy(final Activity context) {
        updateBusy(context, false, null, true, false);
    }

    /**
     * Untitled dialog with a transparent window background; its message and progress views are
     * looked up once in the constructor.
     */
    public static class BusyDialog extends Dialog {

        public ProgressBar progressBar;
        public TextView messageView = null;

        public BusyDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.busy);
            getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            messageView = (TextView) findViewById(R.id.message);
            progressBar = (ProgressBar) findViewById(R.id.progress);
        }

        public void hideProgress() {
            progressBar.setVisibility(View.GONE);
        }

        public void setMessage(CharSequence text) {
            messageView.setText(text);
        }
    }
}
