/*
 * Provider for an external UAF client found by intent resolution. Its name is the
 * UafClientIdentifier string built from the discovery data's client vendor and version. The type
 * is ClientWithIntentInterface. Each factory method returns a new client-specific step. The
 * resolved activity and the discovery data are kept for callers.
 */
package com.qualevik.fido.client.sdk.discovery;

import android.content.pm.ResolveInfo;

import com.brilalix.sail.auth3.ClientAuthenticationHandler;
import com.brilalix.sail.deregistration.ClientDeregistrar;
import com.brilalix.sail.id.BaseUafOperation;
import com.brilalix.sail.id.DeregistrationOperation;
import com.brilalix.sail.id.PagedAuthenticationOperation;
import com.brilalix.sail.id.PagedRegistrationOperation;
import com.brilalix.sail.registration.UafRegistrationOperation;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.UafClientIdentifier;

public class ClientIntentProvider extends BaseUafOperation {

    public ResolveInfo resolveInfo;
    public DiscoveryData discoveryData;
    /**
     * Computed once in the constructor. Two clients with the same vendor and version get the same
     * string, and so share one AuthenticatorGroup.
     */
    public String clientId;

    public ClientIntentProvider(DiscoveryData discoveryData, ResolveInfo resolveInfo) {
        this.discoveryData = discoveryData;
        this.resolveInfo = resolveInfo;
        // discoveryData must be non-null, because its vendor and version are read here.
        this.clientId = new UafClientIdentifier(discoveryData.getClientVendor(), discoveryData.getClientVersion()).toString();
    }

    @Override
    public AuthenticatorRegistry.ProviderType getType() {
        // Value 1, the lowest, so client groups sort first.
        return AuthenticatorRegistry.ProviderType.ClientWithIntentInterface;
    }

    @Override
    public String getName() {
        return clientId;
    }

    @Override
    public DeregistrationOperation createDeregistrationStep() {
        // A new instance on every call; steps are not shared between operations.
        return new ClientDeregistrar();
    }

    @Override
    public PagedAuthenticationOperation createRegistrationStep() {
        // Returns a PagedAuthenticationOperation despite the method's name.
        return new ClientAuthenticationHandler();
    }

    @Override
    public PagedRegistrationOperation createAuthStep() {
        // Returns the PagedRegistrationOperation used for this slot.
        return new UafRegistrationOperation();
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public DiscoveryData getDiscoveryData() {
        return discoveryData;
    }
}
