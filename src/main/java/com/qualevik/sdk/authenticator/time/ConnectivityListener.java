package com.qualevik.sdk.authenticator.time;

/**
 * Told whether the device was online when connectivity was checked.
 */
public interface ConnectivityListener {
    void onConnectivityChecked(boolean connected);
}
