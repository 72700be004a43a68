/*
 * Interface for an object that stores and returns one Drawable.
 */
package com.brilalix.sail.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {

  void setDrawable(Drawable drawable);

  Drawable getDrawable();
}
