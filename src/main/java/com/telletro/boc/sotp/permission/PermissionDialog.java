/*
 * Builds, but does not show, a themed AlertDialog from a custom layout holding a message and two
 * buttons; both buttons cancel it, and the confirm button then calls the optional listener.
 */
package com.telletro.boc.sotp.permission;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telletro.boc.authapp.R;

public abstract class PermissionDialog {

    public interface PermissionDialogListener {
        void onConfirm();
    }

    public static AlertDialog showPermissionDialog(Context context, String text, PermissionDialogListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.fioDialogTheme)
                .create();

        View dialogLayout = View.inflate(context, R.layout.tlk_permission_dialog, null);

        TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
        Button btnCancel = dialogLayout.findViewById(R.id.btnCancel);
        Button btnSettings = dialogLayout.findViewById(R.id.btnConfirm);

        tvMessage.setText(text);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling rather than dismissing fires any OnCancelListener the caller added,
                // which is how callers learn the dialog closed.
                dialog.cancel();
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // A null listener just closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        dialog.setView(dialogLayout);
        // This blocks the back key, but cancel() from the buttons still closes the dialog.
        dialog.setCancelable(false);

        return dialog;
    }
}
