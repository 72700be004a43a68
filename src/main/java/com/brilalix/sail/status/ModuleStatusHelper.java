package com.brilalix.sail.status;

import com.brilalix.sail.offlinedata.SelectionInfo;
import com.brilalix.sail.storage.KeyValueFile;

/**
 * Remembers which bundled (asset) module versions have been handled, so each is installed once.
 */
public class ModuleStatusHelper {
    private static KeyValueFile store;

    private static synchronized KeyValueFile store() {
        if (store == null) store = new KeyValueFile("sail_asset_modules");
        return store;
    }

    private static String keyOf(SelectionInfo info) {
        return info.label + '/' + info.source;
    }

    public static boolean shouldUpdate(SelectionInfo info) {
        return !String.valueOf(info.start).equals(store().get(keyOf(info)));
    }

    public static void markDone(SelectionInfo info) {
        store().put(keyOf(info), String.valueOf(info.start));
    }
}
