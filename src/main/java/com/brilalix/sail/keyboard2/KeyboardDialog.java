/*
 * Shows a full-screen, bottom-aligned dialog with a 3-column keypad that builds a password string
 * and reports it through KeyboardCallback. The setters only store fields that initViews reads
 * while the view is created, so they must be called before the dialog is shown. Key taps from
 * KeyAdapter go through setupKeyboard, which edits psw and mirrors it into pswView. Input ends
 * when pswLength is reached with the finish view hidden, when the finish view is tapped, or when
 * the back image cancels it. Outside touches and the back key never close the dialog.
 */
package com.brilalix.sail.keyboard2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalix.sail.util6.AccessibilityUtils;
import com.brilalix.sail.util6.RecyclerAccessibilityDelegate;
import com.telletro.boc.authapp.R;
import com.telletro.boc.sotp.keyboardview.FIOPswView;

import java.util.Arrays;
import java.util.List;

import guard.StringDecoder;
import guard.WindowUtils;

public class KeyboardDialog extends DialogFragment {

    /**
     * Both indices must match where cls and dele sit in the keys list built in initViews,
     * positions 9 and 11; reordering that list means updating these.
     */
    public int clearKeyIndex = 9;
    public int deleteKeyIndex = 11;
    /**
     * Holds the text entered so far; it is changed only by key taps and clearPsw and is handed to
     * onComplete.
     */
    public String psw = StringDecoder.decode(17346);
    public boolean showPsw = false, centerTitle = false;
    /**
     * Sets both the number of slots in pswView and, when the finish view is hidden, the length
     * that ends input.
     */
    public int pswLength = 6;
    public TextView tipText, titleView, finishView;
    public ImageView backView;
    public RecyclerView keyboardView;
    public KeyboardCallback listener;
    public FIOPswView pswView;
    public boolean finishVisible = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowUtils.setFlags(dialog.getWindow(), 8192, 8192);
        return dialog;
    }

    /**
     * Must run after the setters, because it reads showPsw, pswLength, centerTitle and
     * finishVisible only once, here.
     */
    public final void initViews(View view) {
        tipText = view.findViewById(R.id.tv_svc_pay_word_tip);
        backView = view.findViewById(R.id.id_back_image);
        pswView = view.findViewById(R.id.pswView);
        keyboardView = view.findViewById(R.id.rvKeyboard);
        titleView = view.findViewById(R.id.id_top_title);
        finishView = view.findViewById(R.id.tvFinish);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closing.
                listener.onCancel();
            }
        });

        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onComplete(psw);
            }
        });

        final String cls = getResources().getString(R.string.fio_clear);
        final String dele = getResources().getString(R.string.fio_delete);
        // Twelve labels in a 3-column grid give 4 rows; the bottom row is clear, one more key, and
        // delete, and KeyAdapter draws the last entry as the delete area.
        final List keys = Arrays.asList(
                StringDecoder.decode(17347),
                StringDecoder.decode(17348),
                StringDecoder.decode(17349),
                StringDecoder.decode(17350),
                StringDecoder.decode(17351),
                StringDecoder.decode(17352),
                StringDecoder.decode(17353),
                StringDecoder.decode(17354),
                StringDecoder.decode(17355),
                cls,
                StringDecoder.decode(17356),
                dele);

        final KeyAdapter adapter = new KeyAdapter(getContext(), keys);

        pswView.setShowPsw(showPsw);
        pswView.setPswCount(pswLength);

        keyboardView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        keyboardView.setAdapter(adapter);
        keyboardView.setAccessibilityDelegateCompat(new RecyclerAccessibilityDelegate(keyboardView));
        keyboardView.setFocusable(false);
        keyboardView.setFocusableInTouchMode(false);

        AccessibilityUtils.sendAccessibilityEventDelayed(backView);
        setupKeyboard(adapter, keys);

        // getDialog() returns null when the fragment is not shown as a dialog, and then these
        // dismissal rules are skipped.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming the back key's down event keeps it from closing the dialog, in
                    // addition to setCancelable(false).
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
                }
            });
        }

        tipText.setVisibility(View.GONE);
        if (!centerTitle) {
            titleView.setGravity(Gravity.LEFT);
        }
        if (finishVisible) {
            finishView.setVisibility(View.VISIBLE);
        }
    }

    public void clearPsw() {
        if (pswView != null) {
            // The assignment inside the argument resets psw and the display together; when pswView
            // is null, psw is left as it was.
            pswView.setDatas(psw = StringDecoder.decode(17357));
        }
    }

    public final void setupKeyboard(KeyAdapter adapter, final List keys) {
        adapter.setListener(new KeyAdapter.OnKeyClickListener() {
            @Override
            public void onKeyClick(int position) {
                // Delete removes one character, for example "123" becomes "12"; on an empty psw it
                // only refreshes the display.
                if (position == deleteKeyIndex) {
                    if (psw.length() > 0) {
                        psw = psw.substring(0, psw.length() - 1);
                    }
                    pswView.setDatas(psw);
                } else if (position == clearKeyIndex) {
                    clearPsw();
                }  else {
                    // Without a finish button the input completes once the full length is entered
                    if(!finishVisible) {
                        // The label at the tapped position is appended, so a tap on position 0
                        // adds keys.get(0).
                        psw += (String) keys.get(position);
                        pswView.setDatas(psw);
                        // With pswLength 6, the sixth appended key dismisses the dialog and
                        // submits all six characters immediately.
                        if (psw.length() == pswLength) {
                            dismiss();
                            listener.onComplete(psw);
                        }
                    }else {
                        // With a finish view, taps stop adding once psw reaches pswLength, and
                        // submission waits for the finish tap, which also accepts a shorter psw.
                        if( psw.length()!=pswLength) {
                            psw += (String) keys.get(position);
                            pswView.setDatas(psw);
                        }
                    }



                }
            }
        });
    }

    public void setListener(KeyboardCallback listener) {
        this.listener = listener;
    }

    public void setPswLength(int pswLength) {
        this.pswLength = pswLength;
    }

    public void setCenterTitle(boolean centerTitle) {
        this.centerTitle = centerTitle;
    }

    public void setFinishVisible(boolean finishVisible) {
        this.finishVisible = finishVisible;
    }

    public void setShowPsw(boolean showPsw) {
        this.showPsw = showPsw;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before onCreateDialog builds the dialog, to take
        // effect.
        setStyle(STYLE_NO_FRAME, R.style.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fio_layout_keyboard, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            final int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Runs on each start: the window fills the screen, sits at the bottom, has a
            // transparent background and dims what is behind it by half.
            dialog.getWindow().setLayout(width, height);

            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
            dialog.getWindow().setDimAmount(0.5f);
        }
    }

    /**
     * onComplete receives the entered text; onCancel fires after the back image closes the dialog.
     */
    public interface KeyboardCallback {
        void onComplete(final String psw);

        void onCancel();
    }
}
