package com.brilalix.sail.export.provider;

import com.brilalix.sail.export.provider.entity.ResultCallback;

import java.security.PublicKey;

/**
 * The app's channel to its config server for the offline-package config request.
 */
public interface ConfigNetProxyProvider {
    String publicKeyVersion();

    PublicKey getPublicKey();

    void requestConfig(String requestData, ResultCallback callback);
}
