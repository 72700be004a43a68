package com.brilalix.sail.uaf3;

import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.model.DiscoveryData;

/**
 * Discovery contract offering either asynchronous delivery through a callback or a synchronous
 * DiscoveryData result.
 */
public interface DiscoverySource {

    void startDiscovery(IUafDiscoverCallback callback);

    DiscoveryData getDiscoveryData();
}
