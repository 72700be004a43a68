/*
 * Builds dialog actions as plain TextViews separated by 1 dp divider views in the sd_divider_bg
 * colour. In vertical orientation each action goes through addActionView, which places a divider
 * under it. In horizontal orientation setView builds a nested layout with a divider on top and a
 * row of equal-width actions with dividers between them. Styling uses the dialog's context, so
 * setDialog must be called before setView.
 */
package com.brilalix.saildesign.widget.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.brilalix.sail.util3.DisplayUtils;
import com.brilalix.sail.util3.StyleApplier;
import com.brilalix.saildesign.R;

import java.util.List;

public class PrimaryDialogActionView extends AbstractDialogActionView {


    public PrimaryDialogActionView(Context context) {
        super(context);
    }

    /**
     * Returns a new view on each call, because one view cannot have two parents; its size comes
     * from the params it is added with.
     */
    private View getDivider(){
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.sd_divider_bg));
        return view;
    }

    public final void addActionView(DialogAction labels, int styleAttr) {
        // A null action adds nothing, not even a divider.
        if (labels != null) {
            TextView sdTextView = new TextView(getContext());
            if (labels.isUnderline()) {
                SpannableString spannableString = new SpannableString(labels.getText());
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sdTextView.setText(spannableString);
            } else {
                sdTextView.setText(labels.getText());
            }
            sdTextView.setOnClickListener((v) -> {
                if(labels.getClickListener() != null){
                    // The listener receives the TextView itself, which is the same view as v.
                    labels.getClickListener().onClick(dialog, sdTextView);
                }
            });
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            addView(sdTextView, layoutParams);
            // Applied after addView. dialog must already be set, otherwise dialog.getContext()
            // throws a NullPointerException.
            StyleApplier.applyDialogStyleAttrs(dialog.getContext(), sdTextView, style, styleAttr);
            // Every action, including the last, is followed by a 1 dp full-width divider.
            LinearLayoutCompat.LayoutParams dividerParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxStatic(1));
            addView(getDivider(), dividerParams);
        }
    }

    @Override
    public void setView(List<DialogAction> list) {
        // Clears earlier children, so repeated calls replace the actions instead of adding to
        // them.
        removeAllViews();
        LinearLayoutCompat groupLayout = null;
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            // Horizontal mode adds a single vertical child, holding a 1 dp divider line and then
            // the row of actions.
            LinearLayoutCompat mainLayout = new LinearLayoutCompat(getContext());
            mainLayout.setOrientation(VERTICAL);
            LinearLayoutCompat.LayoutParams groupParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(mainLayout, groupParams);

            LinearLayoutCompat.LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxStatic(1));
            mainLayout.addView(getDivider(), dividerParams);
            groupLayout = new LinearLayoutCompat(getContext());
            // weightSum counts null entries too. With three entries of which one is null, the two
            // weight-1 actions fill two thirds of the row.
            groupLayout.setWeightSum(list.size());
            LinearLayoutCompat.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mainLayout.addView(groupLayout, layoutParams);
        }
        int index = 0;
        for (DialogAction labels : list) {
            if (labels == null) {
                // Nulls still advance index so it keeps matching list positions, which the divider
                // check below relies on.
                index++;
                continue;
            }
            if (getOrientation() == LinearLayout.VERTICAL) {
                if (labels.isConfirm()) {
                    addActionView(labels, R.styleable.SDDialogCommonDef_sd_dialog_action_confirm_style);
                } else {
                    addActionView(labels, R.styleable.SDDialogCommonDef_sd_dialog_action_cancel_style);
                }
            } else {
                // groupLayout is non-null here because this branch runs only in horizontal
                // orientation, where it was built above.
                LinearLayoutCompat.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                TextView sdTextView = new TextView(getContext());
                if (labels.isUnderline()) {
                    SpannableString spannableString = new SpannableString(labels.getText());
                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sdTextView.setText(spannableString);
                } else {
                    sdTextView.setText(labels.getText());
                }
                sdTextView.setOnClickListener((v) -> {
                    if (labels.getClickListener() != null) {
                        labels.getClickListener().onClick(dialog, sdTextView);
                    }
                });
                sdTextView.setLayoutParams(layoutParams);
                if (labels.isConfirm()) {
                    StyleApplier.applyDialogStyleAttrs(dialog.getContext(), sdTextView, style,  R.styleable.SDDialogCommonDef_sd_dialog_action_confirm_style);
                } else {
                    StyleApplier.applyDialogStyleAttrs(dialog.getContext(), sdTextView, style, R.styleable.SDDialogCommonDef_sd_dialog_action_cancel_style);
                }
                groupLayout.addView(sdTextView);
                // A divider follows every position except the last list index. With [A, B, C],
                // dividers follow A and B, and none sits at the right edge.
                if (index != list.size() - 1) {
                    LayoutParams dividerParams = new LayoutParams(DisplayUtils.dpToPxStatic(1), ViewGroup.LayoutParams.MATCH_PARENT);
                    groupLayout.addView(getDivider(), dividerParams);
                }
            }
            index++;
        }
    }
}
