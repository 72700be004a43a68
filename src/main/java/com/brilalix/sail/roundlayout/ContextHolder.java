/*
 * Abstract base that keeps the Context given at construction in a public field for subclasses.
 */
package com.brilalix.sail.roundlayout;

import android.content.Context;

public abstract class ContextHolder {

    public Context context;


    public ContextHolder(Context context) {
        this.context = context;
    }
}
