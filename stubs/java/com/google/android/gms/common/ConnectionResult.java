/*
 * Stand-in for Google Play services' connection result (Play services are not on this host).
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorCode == SERVICE_MISSING ? "SERVICE_MISSING" : null;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
