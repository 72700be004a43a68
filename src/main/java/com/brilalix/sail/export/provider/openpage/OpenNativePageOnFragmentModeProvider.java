package com.brilalix.sail.export.provider.openpage;

import androidx.fragment.app.Fragment;

/**
 * Opens one of the app's native pages in fragment container mode.
 */
public interface OpenNativePageOnFragmentModeProvider {
    void gotoNativePage(Fragment current, String info, OpenNativePageOnFragmentModeResult result);
}
