package com.brilalix.sail.base.ui.titlebar.popwindow;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for the PopupMenuWindow list, created with its window instance.
 */
class PopupMenuWindow$3 implements AdapterView.OnItemClickListener {

    PopupMenuWindow this$0;

    public PopupMenuWindow$3(PopupMenuWindow popupmenuwindow) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        throw null;
    }
}
