/*
 * Startup step contract: raw dependency List, plus create from a Context.
 */
package com.brilalix.sail.startup;

import android.content.Context;

import java.util.List;

public interface StartupInitializer {
    List dependencies();

    Object create(Context context);
}
