package com.brilalix.sail.base.ui.titlebar.popwindow;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener created for a PopupMenuWindow, whose instance is passed to the constructor.
 */
class PopupMenuWindow$2 implements View.OnTouchListener {

    PopupMenuWindow this$0;

    public PopupMenuWindow$2(PopupMenuWindow popupmenuwindow) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        throw null;
    }
}
