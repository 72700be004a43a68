/*
 * Process-wide map from registry name to authenticator registry, reached through the static
 * instance. The map is created on the first register call. Until then getOperation returns null
 * and getAllOperations returns an empty list.
 */
package com.brilalix.sail.id;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationRegistry {
    public static OperationRegistry instance = new OperationRegistry();
    public Map operationsById;

    public static OperationRegistry getInstance() {
        return instance;
    }

    /**
     * Returns null both before anything is registered and for a name that was never registered.
     */
    public com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry getOperation(String operationName) {
        Map map = this.operationsById;
        if (map == null) {
            return null;
        }
        return (com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry) map.get(operationName);
    }

    public void register(com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry oregistry) {
        if (this.operationsById == null) {
            this.operationsById = new HashMap();
        }
        // Keyed by getName(). A registry with an equal key replaces the earlier one.
        this.operationsById.put(oregistry.getName(), oregistry);
    }

    public List getAllOperations() {
        if (this.operationsById == null) {
            return new ArrayList();
        }
        // Copies the values into a new list, so callers may change it without touching the map;
        // order follows the HashMap.
        List<com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry> operations = new ArrayList<>(this.operationsById.values().size());
        for (com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry authenticatorRegistry : (Collection<com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry>) this.operationsById.values()) {
            operations.add(authenticatorRegistry);
        }
        return operations;
    }
}
