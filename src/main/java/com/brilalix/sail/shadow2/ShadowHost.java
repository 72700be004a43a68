/*
 * A target that can take a background drawable and padding and report whether it is attached.
 */
package com.brilalix.sail.shadow2;

import android.graphics.drawable.Drawable;

public interface ShadowHost {

    void setBackground(Drawable drawable);

    void setPadding(int start, int top, int end, int bottom);

    boolean isAttached();
}
