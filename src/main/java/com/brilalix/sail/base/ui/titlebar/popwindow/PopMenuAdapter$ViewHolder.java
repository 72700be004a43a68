/*
 * Holds the views of one popup menu row, an icon, a message dot, a title and a message count, with
 * a private constructor.
 */
package com.brilalix.sail.base.ui.titlebar.popwindow;

import android.widget.ImageView;
import android.widget.TextView;

import com.brilalix.sail.base.ui.RecyclingImageView;

class PopMenuAdapter$ViewHolder {
    public RecyclingImageView mIcon;
    public ImageView mMessagePoint;
    public TextView mTitle;
    public TextView mMessageNum;

    private PopMenuAdapter$ViewHolder() {
    }
}
