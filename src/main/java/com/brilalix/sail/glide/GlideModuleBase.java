/*
 * Supplies a no-op registerComponents so subclasses need not register any components.
 */
package com.brilalix.sail.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class GlideModuleBase {

    public GlideModuleBase() {}

    public void registerComponents(Context context, Glide glide, Registry registry) {
    }

}
