/*
 * Shows two dialogs. The first is a fixed-size exit confirmation that calls back only when exit is
 * confirmed. The second is a KeyboardDialog whose input length and visibility depend on the
 * delivery value; it forwards completion or cancellation to a SelectionListener.
 */
package com.brilalix.sail.util6;

import com.brilalix.sail.util3.DisplayUtils;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brilalix.sail.keyboard2.KeyboardDialog;
import com.telletro.boc.authapp.R;

import strings.StringDecoder;

public abstract class DialogUtils {

    public interface ExitListener {
        void onConfirm();
    }

    public interface SelectionListener {
        void onSelected(String field);
        void onCancel();
    }

    public static void showExitDialog(Context context, ExitListener listener) {
        Dialog dialog = new Dialog(context, R.style.fio_backDialog);
        dialog.setContentView(R.layout.fio_layout_back_dialog);

        TextView tvExit = dialog.findViewById(R.id.tvExit);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);

        // The dialog is dismissed before the listener is notified, so the listener runs with the
        // dialog already gone. Cancel only dismisses and never notifies.
        tvExit.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onConfirm();
        });
        tvCancel.setOnClickListener(v -> dialog.dismiss());

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 50);
        // The height is 70% of the screen height, truncated. Example: a 2000 px screen gives 1400
        // px.
        layoutParams.height = (int) (DisplayUtils.getScreenHeight(context) * 0.7);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        // Because the dialog is not cancelable, back presses and outside touches do nothing, and
        // only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showOptionsDialog(FragmentManager manager, int delivery, SelectionListener listener) {
        KeyboardDialog dialog = new KeyboardDialog();
        dialog.setListener(new KeyboardDialog.KeyboardCallback(){

            @Override
            public void onComplete(String psw) {
                listener.onSelected(psw);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
        int pswLength = 8;
        boolean finishVisible = true;
        // A delivery of 0 gives a 6-character input with the finish flag and the show flag both
        // off. Any other value gives 8 characters with both flags on.
        if(delivery==0){
            pswLength = 6;
            finishVisible = false;
        }
        dialog.setFinishVisible(finishVisible);
        dialog.setShowPsw(finishVisible);
        dialog.setPswLength(pswLength);
        dialog.setCenterTitle(true);
        dialog.show(manager, StringDecoder.decode(11784));
    }
}
