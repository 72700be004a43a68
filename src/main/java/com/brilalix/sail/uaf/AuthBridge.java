package com.brilalix.sail.uaf;

import com.qualevik.fido.client.sdk.core.IFidoSdk;

/**
 * Lock status lookup and key registration for authenticators.
 */
public interface AuthBridge {

    /**
     * Gets the {@link IFidoSdk.LockStatus} for a given AAID.
     *
     * @param aaid The AAID to check the lock status.
     * @return The {@link IFidoSdk.LockStatus} status for the given AAID.
     */
    IFidoSdk.LockStatus getLockStatus(final String aaid);

    /**
     * Registers a key ID for the corresponding facetId.
     *
     * @param aaid The AAID key id for the Authenticator registration.
     * @param keyId The keyID to be registered.
     * @param facetId The facetId string for linking the key ID.
     */
    void registerKey(final String aaid, final String keyId, final String facetId);
}
