/*
 * Base for a layout of dialog actions. It holds the dialog handed to click listeners and a style
 * value, and subclasses read both when setView builds children from the action list.
 */
package com.brilalix.saildesign.widget.dialog;

import android.content.Context;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.brilalix.sail.dialog.SailAlertDialog;

import java.util.List;

public abstract class AbstractDialogActionView extends LinearLayoutCompat {

    public int style;

    public AbstractDialogActionView(Context context) {
        super(context);
    }


    public SailAlertDialog dialog;

    public void setDialog(SailAlertDialog dialog) {
        this.dialog = dialog;
    }

    public void setStyle(int style){
        this.style = style;
    }

    public abstract void setView(List<DialogAction> list);
}
