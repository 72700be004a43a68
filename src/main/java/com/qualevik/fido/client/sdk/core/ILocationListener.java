package com.qualevik.fido.client.sdk.core;

/**
 * Told when location updates are live.
 */
public interface ILocationListener {
    void onLocationServiceLive();
}
