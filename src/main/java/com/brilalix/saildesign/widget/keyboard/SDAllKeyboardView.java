/*
 * Hosts an on-screen keyboard as a vertical stack of an optional top view above one
 * SDKeyboardView, and switches among five layouts: 1 lowercase letters, 2 one-shot uppercase, 3
 * locked uppercase, 4 symbols, 5 numbers. Key presses come back from SDKeyboardView through a
 * KeyPressListener: key down shows a key-cap popup, and key up reaches handleKey. handleKey
 * forwards text, delete and done to the KeyboardListener and switches layouts. After each key it
 * stores lastKey and sends a hover-enter accessibility event, which onPopulateAccessibilityEvent
 * turns into spoken text via KeyLabels.describe.
 */
package com.brilalix.saildesign.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brilalix.sail.accessibility.AccessibilityEventListener;
import com.brilalix.sail.keyboard.KeyboardListener;
import com.brilalix.sail.locale.LanguageManager;
import com.brilalix.saildesign.R;
import com.brilalix.saildesign.widget.keyboard.KeyboardLayout.KeyboardRow;

import decoder.StringDecoder;

public class SDAllKeyboardView extends LinearLayout implements LanguageManager.LanguageListener {
    /**
     * Chooses which XML set the letter and symbol layouts load from; changing it through
     * setThemeStyle forces those layouts to be rebuilt.
     */
    public SDAllKeyboardView.AllKeyboardStyle style = AllKeyboardStyle.SDAllKeyboardDefault;
    public View topView;

    public SDKeyboardView keyboardView;
    public PopupWindow keyPopup;

    /**
     * True only while layout 3 is shown; switching to layout 4 or 5 leaves it as it was.
     */
    public boolean capsLocked;
    /**
     * Set by setThemeStyle; while true, setKeyboardType rebuilds layouts 1 to 4 from the current
     * style rather than reusing the cached ones.
     */
    public boolean styleChanged;
    public int keyboardType;
    /**
     * Time of the last tap on the uppercase key; the unlock-to-lowercase key compares against it
     * to detect a double tap.
     */
    public long lastShiftTapTime;
    public final long doubleTapTimeout = 600L;

    public KeyLabels keyLabels;
    public AccessibilityEventListener eventListener;
    public KeyboardLayout numberLayout;
    public KeyboardLayout letterLayout;
    public KeyboardLayout uppercaseUnlockLayout;
    public KeyboardLayout uppercaseLockLayout;
    public KeyboardLayout charLayout;
    /**
     * The most recently handled key, read back when the accessibility event is populated.
     */
    public KeyboardRow.KeyboardKey lastKey;
    public KeyboardListener keyboardListener;

    public SDAllKeyboardView(Context context) {
        this(context, (AttributeSet)null);
    }

    public SDAllKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDAllKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SDAllKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setOrientation(VERTICAL);
        this.init(attrs);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        // The default listener builds a fresh describer for each event and describes the key it is
        // given, which is lastKey. It is assigned after init, so any later
        // setAccessibilityEventListener call replaces it.
        this.eventListener = (event, key) -> {
            this.keyLabels.describe(event, (KeyboardRow.KeyboardKey) key, new KeyAccessibilityDescriber(this, context));
        };
    }

    /**
     * Loads each layout on first use, picking the XML for the current style, caches it, then hands
     * it to the keyboard view. Type 5 ignores style and is not rebuilt on a style change. An
     * unknown type only updates keyboardType.
     */
    private void setKeyboardType(int type) {
        keyboardType = type;
        switch (type){
            case 1:
                if (letterLayout == null || styleChanged) {
                    if (style == AllKeyboardStyle.SDAllKeyboardDefault){
                        letterLayout = new KeyboardLayout(this.getContext(), R.xml.sd_letter_keyboard);
                    }else if (style == AllKeyboardStyle.SDAllKeyboardMBK){
                        letterLayout = new KeyboardLayout(this.getContext(), R.xml.sd_letter_keyboard_mbk);
                    }
                }
                capsLocked = false;
                keyboardView.setLayout(letterLayout);
                break;
            case 2:
                if (uppercaseUnlockLayout == null || styleChanged) {
                    if (style == AllKeyboardStyle.SDAllKeyboardDefault){
                        uppercaseUnlockLayout = new KeyboardLayout(this.getContext(), R.xml.sd_uppercase_letter_keyboard_un_lock);
                    }else if (style == AllKeyboardStyle.SDAllKeyboardMBK){
                        uppercaseUnlockLayout = new KeyboardLayout(this.getContext(), R.xml.sd_uppercase_letter_keyboard_un_lock_mbk);
                    }
                }
                capsLocked = false;
                keyboardView.setLayout(uppercaseUnlockLayout);
                break;
            case 3:
                if (uppercaseLockLayout == null || styleChanged) {
                    if (style == AllKeyboardStyle.SDAllKeyboardDefault){
                        uppercaseLockLayout = new KeyboardLayout(this.getContext(), R.xml.sd_uppercase_letter_keyboard_lock);
                    }else if (style == AllKeyboardStyle.SDAllKeyboardMBK){
                        uppercaseLockLayout = new KeyboardLayout(this.getContext(), R.xml.sd_uppercase_letter_keyboard_lock_mbk);
                    }
                }
                capsLocked = true;
                keyboardView.setLayout(uppercaseLockLayout);
                break;
            case 4:
                if (charLayout == null || styleChanged) {
                    if (style == AllKeyboardStyle.SDAllKeyboardDefault){
                        charLayout = new KeyboardLayout(this.getContext(), R.xml.sd_char_keyboard);
                    }else if (style == AllKeyboardStyle.SDAllKeyboardMBK){
                        charLayout = new KeyboardLayout(this.getContext(), R.xml.sd_char_keyboard_mbk);
                    }
                }
                keyboardView.setLayout(charLayout);
                break;
            case 5:
                if (numberLayout == null) {
                    numberLayout = new KeyboardLayout(this.getContext(), R.xml.sd_number_keyboard);
                }
                keyboardView.setLayout(numberLayout);
        }
    }

    @Override
    public void onLanguageChanged() {
        // Only layouts already created are refreshed; numberLayout is left out of this pass.
        if (this.letterLayout != null) {
            this.letterLayout.onLanguageChanged();
        }

        if (this.charLayout != null) {
            this.charLayout.onLanguageChanged();
        }

        if (this.uppercaseLockLayout != null) {
            this.uppercaseLockLayout.onLanguageChanged();
        }

        if (this.uppercaseUnlockLayout != null) {
            this.uppercaseUnlockLayout.onLanguageChanged();
        }

        this.invalidate();
    }

    /**
     * Handles a released key: it dismisses any popup, acts on the key, then may return to letters
     * or switch to symbols or numbers, and finally announces the key. tapInterval is taken before
     * the uppercase branch stores a new tap time. The return to letters runs before the
     * symbol/number switch, so that switch wins.
     */
    public final void handleKey(KeyboardRow.KeyboardKey key) {
        if (this.keyPopup != null) {
            this.keyPopup.dismiss();
        }

        // Example: the uppercase key tapped at 1000 ms shows layout 2. If an unlock-to-lowercase
        // key is then tapped at 1400 ms, the interval is 400 and uppercase locks. Tapped at 1800
        // ms instead, the interval is 800 and the keyboard drops back to lowercase.
        long tapInterval = System.currentTimeMillis() - this.lastShiftTapTime;
        // Every handled key starts out repeatable; only the double-tap lock clears it, and
        // KeyLabels.describe reads that to announce the lock.
        key.repeatable = true;
        if (this.keyLabels.isLowercase(key.keyCode)) {
            this.setKeyboardType(1);
        } else if (this.keyLabels.isUppercaseUnlock(key.keyCode)) {
            this.lastShiftTapTime = System.currentTimeMillis();
            this.setKeyboardType(2);
        } else if (this.keyLabels.isUnlockToLowercase(key.keyCode)) {
            // a second shift tap within 600 ms locks uppercase
            if (tapInterval <= 600L) {
                key.repeatable = false;
                this.setKeyboardType(3);
            } else {
                this.setKeyboardType(1);
            }
        } else if (this.keyLabels.isCharToLetter(key.keyCode)) {
            // Clearing sticky makes describe announce this key as a return to lowercase letters
            // rather than an uppercase lock.
            key.sticky = false;
            this.setKeyboardType(1);
        } else if (this.keyLabels.isDelete(key.keyCode)) {
            if (this.keyboardListener != null) {
                this.keyboardListener.onDelete();
            }
        } else if (this.keyLabels.isSpace(key.keyCode)) {
            if (this.keyboardListener != null) {
                // The space key sends a fixed string rather than the key's value.
                this.keyboardListener.onKeyPress(StringDecoder.decode(18712));
            }
        } else if (this.keyLabels.isDone(key.keyCode)) {
            if (this.keyboardListener != null) {
                this.keyboardListener.onDone();
            }
        } else if (!this.keyLabels.isCharSwitch(key.keyCode) && !this.keyLabels.isNumberSwitch(key.keyCode)) {
            if (this.keyboardListener != null) {
                this.keyboardListener.onKeyPress(key.value);
            }
        }

        // A key typed on layout 2 returns the keyboard to lowercase, giving a single capital. The
        // unlock-to-lowercase key is excluded so its lock decision above is not undone.
        if (!this.keyLabels.isUnlockToLowercase(key.keyCode) && key.keyboard.keyboardType == 2) {
            this.setKeyboardType(1);
        }

        if (this.keyLabels.isCharSwitch(key.keyCode)) {
            this.setKeyboardType(4);
        } else if (this.keyLabels.isNumberSwitch(key.keyCode)) {
            this.setKeyboardType(5);
        }

        this.lastKey = key;
        // The hover-enter event leads the framework to call onPopulateAccessibilityEvent, which
        // describes lastKey.
        this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * Called from the constructor. keyLabels must exist before any key is handled, and the
     * keyboard view must be created and added as a child before setKeyboardType(1) hands it the
     * first layout.
     */
    public final void init(AttributeSet attrs) {
        this.registerLanguageListener();
        this.keyLabels = new KeyLabels(this.getContext());
        this.keyboardView = new SDKeyboardView(this.getContext());
        this.keyboardView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(this.keyboardView);
        // Key down shows the cap popup, cancel and dismiss only close it, and key up runs
        // handleKey.
        this.keyboardView.setKeyPressListener(new SDKeyboardView.KeyPressListener() {
            @Override
            public void onKeyDown(KeyboardLayout.KeyboardRow.KeyboardKey key) {
                SDAllKeyboardView.this.showPopup(key);
            }

            @Override
            public void onCancel() {
                if (SDAllKeyboardView.this.keyPopup != null) {
                    SDAllKeyboardView.this.keyPopup.dismiss();
                }

            }

            @Override
            public void onKeyUp(KeyboardLayout.KeyboardRow.KeyboardKey key) {
                SDAllKeyboardView.this.handleKey(key);
            }

            @Override
            public void onDismiss() {
                if (SDAllKeyboardView.this.keyPopup != null) {
                    SDAllKeyboardView.this.keyPopup.dismiss();
                }

            }
        });
        this.setKeyboardType(1);
    }

    public final void registerLanguageListener() {
        LanguageManager.getInstance().addListener(this);
    }

    public void setTopView(View view) {
        setTopView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rebuilds the children so the keyboard view always sits last, below the top view; a null view
     * leaves the keyboard as the only child.
     */
    public void setTopView(View view, LayoutParams lp) {
        this.removeAllViews();
        this.topView = view;
        if (this.topView != null) {
            this.addView(this.topView, lp);
        }
        this.addView(this.keyboardView);
    }

    public int getKeyboardType() {
        return this.keyboardType;
    }

    public View getTopView() {
        return this.topView;
    }

    /**
     * Special keys get no popup. Digits count as special only on the number layout, so digit keys
     * elsewhere still show a popup.
     */
    public final boolean isSpecialKey(KeyboardRow.KeyboardKey key) {
        return this.keyLabels.isLowercase(key.keyCode) || this.keyLabels.isUppercaseUnlock(key.keyCode) || this.keyLabels.isNumberSwitch(key.keyCode) || this.keyLabels.isUppercaseLock(key.keyCode) || this.keyLabels.isUnlockToLowercase(key.keyCode) || this.keyLabels.isCharToLetter(key.keyCode) || this.keyLabels.isCharSwitch(key.keyCode) || this.keyLabels.isDelete(key.keyCode) || this.keyLabels.isSpace(key.keyCode) || (this.keyLabels.isDigit(key.keyCode) && this.keyboardType == 5) || this.keyLabels.isDone(key.keyCode);
    }

    /**
     * The popup is anchored to this whole view, which showAsDropDown places below it, so the
     * vertical offset must climb back up into the keyboard.
     */
    public final void showPopup(KeyboardRow.KeyboardKey key) {
        if (!this.isSpecialKey(key)) {
            KeyCapView keyCapView = new KeyCapView(this.getContext(), this.keyboardView.getWidth(), key);
            this.keyPopup = new PopupWindow(keyCapView, -2, -2);
            // Starts from the full height. After the loop it is the height from the keyboard
            // view's top to this view's bottom, so subtracting it moves the popup origin up to the
            // keyboard's top edge.
            int keyboardTopHeight = this.getHeight();

            // subtract the views stacked above the keyboard
            for(int i = 0; i < this.getChildCount() && !(this.getChildAt(i) instanceof SDKeyboardView); ++i) {
                keyboardTopHeight -= this.getChildAt(i).getHeight();
            }

            if (keyCapView.isLeftOverflow()) {
                // Example: a key 100 wide at (300, 50) on a 400-high keyboard gives y = (int)(-400
                // + 50 - 220.5) = -570, putting the cap's top 2.2 key widths above the key. X is
                // the key's left edge here. On right overflow it shifts left by 0.8 widths, and
                // otherwise by 0.4 widths: (int)(300 - 40.5) = 259.
                this.keyPopup.showAsDropDown(this, (int)key.positionX, (int)(-keyboardTopHeight + key.positionY - (2.2D * key.width + 0.5D)));
            } else if (keyCapView.isRightOverflow()) {
                this.keyPopup.showAsDropDown(this, (int)(key.positionX - (0.8D * key.width + 0.5D)), (int)(-keyboardTopHeight + key.positionY - (2.2D * key.width + 0.5D)));
            } else {
                this.keyPopup.showAsDropDown(this, (int)(key.positionX - (0.4D * key.width + 0.5D)), (int)(-keyboardTopHeight + key.positionY - (2.2D * key.width + 0.5D)));
            }
        }

    }

    public void resetToLetters() {
        this.setKeyboardType(1);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        // The default listener appends text for lastKey; before any key is handled lastKey is null
        // and describe adds nothing.
        super.onPopulateAccessibilityEvent(event);
        if (this.eventListener != null) {
            this.eventListener.onPopulate(event, this.lastKey);
        }

    }

    public void setAccessibilityEventListener(AccessibilityEventListener listener) {
        this.eventListener = listener;
    }

    public void setOnKeyBoardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * Only an actual change of style triggers a rebuild and a return to the letter layout.
     */
    public void setThemeStyle(AllKeyboardStyle style) {
        if (this.style != style) {
            styleChanged = true;
            this.style = style;
            this.resetToLetters();
        }

    }

    public enum AllKeyboardStyle {
        SDAllKeyboardDefault,
        SDAllKeyboardMBK
    }

}
