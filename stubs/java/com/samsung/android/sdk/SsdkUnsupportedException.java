package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung SDK's exception: thrown when the device does not offer the SDK.
 */
public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
