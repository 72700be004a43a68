package com.brilalix.sail.view2;

import android.view.View;

/**
 * Implemented by anything that can hand back its root view.
 */
public interface RootProvider  {

   public abstract View getRoot();

}
