/*
 * Provider with type ADoS whose name is a single static string shared by every instance.
 * initialize registers authenticators through AuthenticatorFactorDescriber. The factory methods
 * return a new step object on each call: AsyncDeregistrar for deregistration,
 * ServerAuthenticationOperation for the PagedAuthenticationOperation slot and AuthenticationFlow
 * for the PagedRegistrationOperation slot.
 */
package com.qualevik.fido.client.sdk.discovery;

import com.brilalix.sail.auth3.ServerAuthenticationOperation;
import com.brilalix.sail.deregistration.AsyncDeregistrar;
import com.brilalix.sail.id.AuthenticatorFactorDescriber;
import com.brilalix.sail.id.BaseUafOperation;
import com.brilalix.sail.id.DeregistrationOperation;
import com.brilalix.sail.id.PagedAuthenticationOperation;
import com.brilalix.sail.id.PagedRegistrationOperation;
import com.brilalix.sail.registration.AuthenticationFlow;

import protect.StringDecoder;

public class AdosProvider extends BaseUafOperation {

    // Filled in by the static initializer below
    public static String providerName;

    /**
     * Builds a fresh describer on each call and has it register its authenticators.
     */
    public static void initialize() {
        AuthenticatorFactorDescriber factorRegistrar = new AuthenticatorFactorDescriber();
        factorRegistrar.registerAuthenticators();
    }

    @Override
    public AuthenticatorRegistry.ProviderType getType() {
        // ADoS has value 3, so AuthenticatorGroup sorts these groups after the client and ASM
        // providers and before Embedded.
        return AuthenticatorRegistry.ProviderType.ADoS;
    }

    @Override
    public String getName() {
        // Returns the shared static value, so all instances report the same name and fall into one
        // AuthenticatorGroup.
        return providerName;
    }

    @Override
    public DeregistrationOperation createDeregistrationStep() {
        return new AsyncDeregistrar();
    }

    @Override
    public PagedAuthenticationOperation createRegistrationStep() {
        return new ServerAuthenticationOperation();
    }

    @Override
    public PagedRegistrationOperation createAuthStep() {
        return new AuthenticationFlow();
    }

    static {
        // Runs once when the class loads.
        StringDecoder.initStrings(AdosProvider.class, 353);
    }
}
