package com.brilalix.saildesign.widget.dialog;

import android.view.View;

import com.brilalix.sail.dialog.SailAlertDialog;

/**
 * One action of a SailAlertDialog: its text, how it is drawn (confirm, stroke, underline) and
 * what a click does.
 */
public class DialogAction {

    public interface ActionListener {
        void onClick(SailAlertDialog dialog, View view);
    }

    private final CharSequence text;
    private final boolean confirm;
    private final boolean stroke;
    private final boolean underline;
    private final ActionListener clickListener;

    public DialogAction(CharSequence text, boolean confirm, boolean stroke, boolean underline, ActionListener clickListener) {
        this.text = text;
        this.confirm = confirm;
        this.stroke = stroke;
        this.underline = underline;
        this.clickListener = clickListener;
    }

    public CharSequence getText() {
        return text;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public boolean isStroke() {
        return stroke;
    }

    public boolean isUnderline() {
        return underline;
    }

    public ActionListener getClickListener() {
        return clickListener;
    }
}
