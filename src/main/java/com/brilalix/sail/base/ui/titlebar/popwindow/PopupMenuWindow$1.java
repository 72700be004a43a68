package com.brilalix.sail.base.ui.titlebar.popwindow;

import android.view.KeyEvent;
import android.view.View;

class PopupMenuWindow$1 implements View.OnKeyListener {

    PopupMenuWindow this$0;

    public PopupMenuWindow$1(PopupMenuWindow popupmenuwindow) {
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key codes 82 and 4 are KEYCODE_MENU and KEYCODE_BACK; every other key returns false and
        // keeps its default handling.
        if (keyCode == 82 || keyCode == 4) {
            throw null;
        }
        return false;
    }
}
