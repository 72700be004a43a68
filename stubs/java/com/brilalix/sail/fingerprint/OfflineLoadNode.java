package com.brilalix.sail.fingerprint;

import android.content.Context;
import android.util.SparseArray;

/**
 * Stand-in for the Samsung Pass SDK's fingerprint store (the vendor SDK is not served): a device
 * without the SDK lists no registered fingerprints.
 */
public class OfflineLoadNode {
    public final SparseArray<String> fingerprints = new SparseArray<>();

    public OfflineLoadNode(Context context) {
    }

    public SparseArray<String> getRegisteredFingerprints() {
        return fingerprints;
    }

    public boolean hasRegisteredFingerprints() {
        return fingerprints.size() > 0;
    }
}
