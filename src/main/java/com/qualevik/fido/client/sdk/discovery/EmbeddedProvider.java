/*
 * Provider for authenticators embedded in the app. Its type is Embedded and its single static name
 * is shared by all instances. initialize registers authenticators through AuthenticatorRegistrar.
 * The factory methods return new step objects: AsyncDeregistrar, the auth3 AuthenticationFlow for
 * the PagedAuthenticationOperation slot and the registration AuthenticationFlow for the
 * PagedRegistrationOperation slot.
 */
package com.qualevik.fido.client.sdk.discovery;


import com.brilalix.sail.deregistration.AsyncDeregistrar;
import com.brilalix.sail.id.AuthenticatorRegistrar;
import com.brilalix.sail.id.BaseUafOperation;
import com.brilalix.sail.id.DeregistrationOperation;
import com.brilalix.sail.id.PagedAuthenticationOperation;
import com.brilalix.sail.id.PagedRegistrationOperation;
import com.brilalix.sail.registration.AuthenticationFlow;

import protect.StringDecoder;

public class EmbeddedProvider extends BaseUafOperation {

    // Filled in by the static initializer below
    public static String providerName;

    /**
     * Creates a new registrar on each call and registers its authenticators.
     */
    public static void initialize() {
        AuthenticatorRegistrar factorRegistrar = new AuthenticatorRegistrar();
        factorRegistrar.registerAuthenticators();
    }

    @Override
    public AuthenticatorRegistry.ProviderType getType() {
        // Value 4, the highest, so embedded groups sort last and are scanned first for transaction
        // support.
        return AuthenticatorRegistry.ProviderType.Embedded;
    }

    @Override
    public String getName() {
        // Shared static value, so every instance lands in the same group.
        return providerName;
    }

    @Override
    public DeregistrationOperation createDeregistrationStep() {
        return new AsyncDeregistrar();
    }

    @Override
    public PagedAuthenticationOperation createRegistrationStep() {
        // Fully qualified because the imported AuthenticationFlow is the registration one, which
        // is used below.
        return new com.brilalix.sail.auth3.AuthenticationFlow();
    }

    @Override
    public PagedRegistrationOperation createAuthStep() {
        return new AuthenticationFlow();
    }

    static {
        // Runs once at class load.
        StringDecoder.initStrings(EmbeddedProvider.class, 349);
    }
}
