/*
 * Builds one SDButton per non-null DialogAction and adds them to this layout in list order.
 * Vertical orientation stacks full-width buttons 16 dp apart; horizontal orientation shares the
 * width equally with 16 dp between buttons. Confirm actions get the confirm style, and the others
 * get a stroke or filled style type plus the cancel style.
 */
package com.brilalix.saildesign.widget.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.brilalix.sail.util3.DisplayUtils;
import com.brilalix.sail.util3.StyleApplier;
import com.brilalix.saildesign.R;
import com.brilalix.saildesign.widget.SDButton;

import java.util.List;

public class BaseDialogActionView extends AbstractDialogActionView {


    public BaseDialogActionView(Context context) {
        super(context);
    }

    @Override
    public void setView(List<DialogAction> list) {
        // Counts only buttons actually added, so the first non-null action gets no leading margin
        // even when nulls come before it.
        int index = 0;
        // Existing children are not removed, so calling setView again adds the new buttons after
        // the earlier ones.
        for (DialogAction labels : list) {
            if (labels == null) {
                continue;
            }
            SDButton sdButton = new SDButton(getContext());
            sdButton.setMaxLines(2);
            if(labels.isUnderline()){
                SpannableString spannableString = new SpannableString(labels.getText());
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sdButton.setText(spannableString);
            }else{
                sdButton.setText(labels.getText());
            }

            // dialog is read when the button is clicked, so setDialog may still be called after
            // setView.
            sdButton.setOnClickListener(v -> {
                if (labels.getClickListener() != null) {
                    labels.getClickListener().onClick(dialog, v);
                }
            });
            if (getOrientation() == LinearLayout.VERTICAL) {
                LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                if (index != 0) {
                    layoutParams.topMargin = DisplayUtils.dpToPxStatic(16);
                }
                if (labels.isConfirm()) {
                    sdButton.setLayoutParams(layoutParams);
                    StyleApplier.applyDialogTextAppearance(getContext(), sdButton, style, R.styleable.SDDialogCommonDef_sd_dialog_action_confirm_style);
                } else {
                    if (labels.isStroke()) {
                        sdButton.setStyleType(32, true);
                    }else{
                        sdButton.setStyleType(48, true);
                    }
                    sdButton.setMaxLines(2);
                    // Long labels stop at two lines and end with an ellipsis.
                    sdButton.setEllipsize(TextUtils.TruncateAt.END);
                    sdButton.setLayoutParams(layoutParams);
                    StyleApplier.applyDialogTextAppearance(getContext(), sdButton, style, R.styleable.SDDialogCommonDef_sd_dialog_action_cancel_style);
                }
            } else {
                // Zero width with weight 1 gives every button an equal share of the row width.
                LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                sdButton.setLayoutParams(layoutParams);
                // The margin set after setLayoutParams still applies because the button holds this
                // same params object.
                if (index != 0) {
                    layoutParams.leftMargin = DisplayUtils.dpToPxStatic(16);
                }
                if (labels.isConfirm()) {
                    StyleApplier.applyDialogTextAppearance(getContext(), sdButton, style, R.styleable.SDDialogCommonDef_sd_dialog_action_confirm_style);
                } else {
                    if(labels.isStroke()){
                        sdButton.setStyleType(32, true);
                    }else{
                        sdButton.setStyleType(48, true);
                    }
                    sdButton.setMaxLines(2);
                    sdButton.setEllipsize(TextUtils.TruncateAt.END);
                    StyleApplier.applyDialogTextAppearance(getContext(), sdButton, style, R.styleable.SDDialogCommonDef_sd_dialog_action_cancel_style);
                }
            }
            addView(sdButton);
            index++;
        }
    }
}
