package com.brilalix.sail.deregistration;

import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Aaid deregistration service.
 */
public interface AaidDeregistrationService {

    /**
     * Deregister specified aaids.
     * @param aaids           The JSON deregistration request.
     * @param callback        the callback
     */
    void deregisterAaid(String aaids, IUafDeregistrationCallback callback);
}
