package com.brilalix.sail.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brilalix.ecs.life.sail.bean.BtnItem;
import com.brilalix.ecs.life.sail.bean.NativeAlertBean;
import com.brilalix.sail.export.SailHybrid;

import java.util.List;

import strings.StringDecoder;

/**
 * The app's message dialogs: a title, a message and one or two buttons. A dialog with buttons cannot
 * be cancelled by back or outside taps, so the caller always hears which button was pressed; each
 * button runs its listener with the dialog and the button's view, then the dialog closes.
 */
public final class DialogHelper {
    public static final DialogHelper INSTANCE = new DialogHelper();

    private DialogHelper() {
    }

    /** What a button does when pressed. */
    public interface OnButtonClick {
        void onClick(Dialog dialog, View view);
    }

    /** One button: its text and what it does. */
    public static final class DialogConfig {
        public final String text;
        public final OnButtonClick listener;

        public DialogConfig(String text, OnButtonClick listener) {
            this.text = text;
            this.listener = listener;
        }

        public static Dialog show(Activity activity, String title, String message, DialogConfig config) {
            return DialogHelper.show(activity, title, message, config);
        }

        /**
         * A page's alert (EcsShowNativeAlertApi): its first two buttons, the last one on the right;
         * a press hands the button's action back to the page's message.
         */
        public static Dialog show(Activity activity, NativeAlertBean alert) {
            DialogConfig[] buttons = new DialogConfig[2];
            List<BtnItem> items = alert.getBtnArray();
            for (int i = 0; i < items.size() && i < 2; i++) {
                BtnItem item = items.get(i);
                buttons[i] = new DialogConfig(item.getTitle(),
                        (dialog, view) -> SailHybrid.sendMessage(StringDecoder.decode(15638), item.getAction()));
            }
            return buttons[1] == null ? build(activity, alert.getTitle(), alert.getContent(), null, buttons[0])
                    : build(activity, alert.getTitle(), alert.getContent(), buttons[0], buttons[1]);
        }
    }

    /** A dialog with one button. */
    public static Dialog show(Activity activity, String title, String message, DialogConfig config) {
        return build(activity, title, message, null, config);
    }

    public static Dialog showAlert(Activity activity, String title, String message, DialogConfig config) {
        return show(activity, title, message, config);
    }

    public static Dialog showDialog(Activity activity, String title, String message, DialogConfig config) {
        return show(activity, title, message, config);
    }

    /**
     * A dialog with two buttons: first on the left, second on the right. style is the caller's
     * button style; the plain dialog has one layout for all styles.
     */
    public static Dialog showWithButtons(Activity activity, String title, String message,
                                         DialogConfig first, DialogConfig second, int style) {
        return build(activity, title, message, first, second);
    }

    public static Dialog showConfirm(Activity activity, String title, String message,
                                     DialogConfig first, DialogConfig second, int style) {
        return showWithButtons(activity, title, message, first, second, style);
    }

    private static Dialog build(Activity activity, String title, String message, DialogConfig left, DialogConfig right) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(left == null && right == null);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (left != null) {
            builder.setNegativeButton(left.text, null);
        }
        if (right != null) {
            builder.setPositiveButton(right.text, null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons exist once the dialog is shown; their clicks are taken over from here.
        bind(dialog, DialogInterface.BUTTON_NEGATIVE, left);
        bind(dialog, DialogInterface.BUTTON_POSITIVE, right);
        return dialog;
    }

    private static void bind(AlertDialog dialog, int which, DialogConfig config) {
        View button = dialog.getButton(which);
        if (config == null || button == null) {
            return;
        }
        button.setOnClickListener(view -> {
            if (config.listener != null) {
                config.listener.onClick(dialog, view);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }
}
