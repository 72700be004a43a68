/*
 * Edit text that shows a clear button at the end of the field while it has focus and holds text,
 * and otherwise shows the enabled icon when iconEnabled is set. Construction runs setup, which
 * loads and sizes the clear icon, sizes any left drawable, draws the starting icon state and
 * registers the view as its own focus and text listener. Those two callbacks then re-run
 * updateIcon. A tap near the right edge clears the text when the clear icon is shown. Paste
 * replaces the whole field with the first clip item after a regex replacement.
 */
package com.brilalix.sail.base.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.brilalix.sail.SailResourceIds;
import androidx.core.content.ContextCompat;
import com.brilalix.sail.util.MiscUtils;

import strings.StringDecoder;

public class SearchBox extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    public String defaultText = StringDecoder.decode(21421);
    public boolean iconEnabled = true;
    /**
     * Mirrors focus from onFocusChange; onTextChanged checks it so text set while unfocused keeps
     * the clear icon hidden.
     */
    public boolean focused = false;
    protected Drawable clearIcon = null;
    private Context context;
    private Drawable enabledIcon = null;
    /**
     * Right-side drawable most recently chosen by updateIcon; onTouchEvent compares it with
     * enabledIcon to decide whether a tap clears the text.
     */
    private Drawable currentIcon = null;
    private Drawable originalLeftIcon = null;

    public SearchBox(Context context) {
        this(context, null);
        this.context = context;
    }

    public SearchBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
    }

    public SearchBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Any exception from setup is swallowed, so a failed resource lookup leaves the field
        // without icons or listeners instead of failing construction.
        try {
            setup();
        } catch (Exception e) {
        }
    }

    /**
     * Subclasses may assign clearIcon in beforeSetup; the default resource is loaded only while
     * clearIcon is still null.
     */
    public void setup() {

        beforeSetup();

        if (clearIcon == null) {
            // newDrawable followed by mutate gives this field its own drawable instance and state,
            // separate from other users of the same resource.
            clearIcon = ContextCompat.getDrawable(context, SailResourceIds.drawable.login_history_btn_delete).getConstantState().newDrawable().mutate();
            // Bounds are set explicitly because setCompoundDrawables draws each drawable at its
            // current bounds; 16 dp is converted to pixels for both sides.
            clearIcon.setBounds(0, 0,
                    MiscUtils.dpToPx(16.0F), MiscUtils.dpToPx(16.0F));
        }

        // Array order is left, top, right, bottom, so index 0 is the left drawable.
        originalLeftIcon = getCompoundDrawables()[0];
        if (originalLeftIcon != null) {
            originalLeftIcon.setBounds(0, 0,
                    MiscUtils.dpToPx(16.0F), MiscUtils.dpToPx(16.0F));

            // Set again so the new bounds take effect, keeping the top, right and bottom drawables
            // unchanged.
            setCompoundDrawables(originalLeftIcon, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        }

        updateIcon(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /* OnFocusChangeListener */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            focused = true;
            // On gaining focus, the clear icon appears only if text is present; an empty field
            // gets the enabled icon instead.
            updateIcon(getText().length() > 0);
        } else {
            focused = false;
            updateIcon(false);
        }
    }

    /* Custom */
    public void updateIcon(boolean isClear) {

        // The base choice is the enabled icon when iconEnabled is true and no icon otherwise;
        // isClear overrides both with the clear icon.
        currentIcon = iconEnabled ? enabledIcon : null;

        if (isClear) {
            currentIcon = clearIcon;
        }
        // Only the right slot, index 2, changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], currentIcon, getCompoundDrawables()[3]);
    }

    /* Hook called at the start of setup() */
    public void beforeSetup() {

    }

    /* TextWatcher */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon needs both text and focus; for example, typing into a focused field with
        // one character shows it.
        updateIcon(s.length() > 0 && focused);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is handled here; every other menu item goes to the superclass.
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = getContext().getSystemService(ClipboardManager.class);
            if (clipboard == null) {
                // Without a clipboard service, paste falls back to the default behavior.
                return super.onTextContextMenuItem(id);
            }
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {
                final int itemCount = clip.getItemCount();
                if (itemCount > 0) {
                    final ClipData.Item item = clip.getItemAt(0);
                    CharSequence text = item.getText();

                    // The decoded string serves two roles. It becomes the field text when the clip
                    // item has no text, and otherwise replaces each match of the decoded pattern.
                    String finalText = StringDecoder.decode(21423);
                    if (text != null) {
                        finalText = item.getText().toString().replaceAll(StringDecoder.decode(21424), finalText);
                    }
                    // Replaces the whole field instead of inserting at the cursor.
                    setText(finalText);
                }
            }
            // Returns true even when the clip is null or empty, so in that case nothing is pasted
            // and the default paste does not run.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger-up event with a right drawable present is examined.
        if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean isInnerWidth;
            float x = event.getX();
            // The hit zone runs from the right padding edge minus the clear icon's intrinsic width
            // minus 20 px, to 20 px past that edge. For example, width 400, padding 10 and icon 48
            // give 322 < x < 410.
            isInnerWidth = (x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth() - 20)
                    && (x < (getWidth() - getPaddingRight() + 20));
            // When the shown icon is the enabled icon, the tap is consumed without clearing.
            if (isInnerWidth && currentIcon == enabledIcon) {
                return true;
            } else if (isInnerWidth) {
                // Any other icon in the zone clears the text, which fires onTextChanged; the event
                // still reaches the superclass afterwards.
                setText(StringDecoder.decode(21425));
            }

        }
        return super.onTouchEvent(event);
    }

}
