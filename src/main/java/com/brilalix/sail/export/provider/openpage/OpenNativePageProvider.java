package com.brilalix.sail.export.provider.openpage;

import android.content.Context;

/**
 * Opens one of the app's native pages for a page request.
 */
public interface OpenNativePageProvider {
    void gotoNativePage(Context context, String info, OpenNativePageResult result);
}
