/*
 * Abstract PopupWindow base that declares three nested listener types, for key presses, touches
 * and list item clicks. Each listener has a window field of this type and takes a window in its
 * constructor.
 */
package com.brilalix.sail.base.ui.titlebar.popwindow;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

public abstract class PopupMenuWindow extends PopupWindow {

    /**
     * Key listener for the popup's content view.
     */
    static class MenuKeyListener implements View.OnKeyListener {

        PopupMenuWindow window;

        public MenuKeyListener(PopupMenuWindow popupmenuwindow) {
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Every other key returns false and keeps its default handling.
            if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
                throw null;
            }
            return false;
        }
    }

    /**
     * Touch listener for the popup's content view. It returns its result from onTouch, where true
     * would consume the touch.
     */
    static class MenuTouchListener implements View.OnTouchListener {

        PopupMenuWindow window;

        public MenuTouchListener(PopupMenuWindow popupmenuwindow) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            throw null;
        }
    }

    /**
     * Item click listener for the menu list. It receives the clicked row's position and id from
     * the AdapterView.
     */
    static class MenuItemClickListener implements AdapterView.OnItemClickListener {

        PopupMenuWindow window;

        public MenuItemClickListener(PopupMenuWindow popupmenuwindow) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            throw null;
        }
    }
}
