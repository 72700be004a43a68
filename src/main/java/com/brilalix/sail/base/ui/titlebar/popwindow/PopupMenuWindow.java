package com.brilalix.sail.base.ui.titlebar.popwindow;

import android.widget.PopupWindow;

/**
 * Abstract base for title-bar pop-up menus; declares nothing beyond PopupWindow.
 */
public abstract class PopupMenuWindow extends PopupWindow {
}
