/*
 * Base module that applies no builder options and always reports itself enabled, so subclasses
 * override only what they need.
 */
package com.brilalix.sail.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class GlideLibraryModule extends GlideModuleBase {
    public GlideLibraryModule() {
    }

    public void applyOptions(Context context, GlideBuilder builder) {
    }

    public boolean isEnabled() {
        return true;
    }
}
