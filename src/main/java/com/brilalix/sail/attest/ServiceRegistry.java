/*
 * Builds, once per process, the ExtensionHandlerChain that handles extensions. The chain holds
 * synchronous providers, asynchronous providers and processors, all wired to the shared
 * ExtensionManager from ConfigHolder. getRegistry exposes the chain as an ExtensionHandler.
 */
package com.brilalix.sail.attest;

import com.brilalix.sail.deregistration.BundleDeregistrar;
import com.brilalix.sail.fido4.ExtensionValueProvider;
import com.brilalix.sail.fido4.PublicKeyProvider;
import com.brilalix.sail.uaf.DeregisterProcessor;
import com.brilalix.sail.uaf.EmbeddedAuthenticatorLoader;
import com.brilalix.sail.uaf.RegisterProcessor;
import com.brilalix.sail.uaf.RegistrationProcessor;

import java.util.ArrayList;

public class ServiceRegistry {
    public static ServiceRegistry instance = new ServiceRegistry();
    public ExtensionHandler registry;

    public ServiceRegistry() {
        // Each list is handed over in the order it is built here, so insertion order is the order
        // the chain receives.
        ExtensionHandlerChain handlerRegistry = new ExtensionHandlerChain();
        ArrayList providers = new ArrayList();
        providers.add(new DeviceInfoProvider());
        providers.add(new PublicKeyProvider());
        providers.add(new ExtensionValueProvider());
        providers.add(new TimeoutProvider());
        providers.add(new DeviceStatusProvider());
        providers.add(new SessionInfoProvider());
        EmbeddedAuthenticatorLoader embeddedAuthenticatorLoader = new EmbeddedAuthenticatorLoader();
        embeddedAuthenticatorLoader.setDeferredMode(true);
        providers.add(embeddedAuthenticatorLoader);
        providers.add(new RegistrationProcessor());
        providers.add(new ExtendedDeviceInfoProvider());
        providers.add(new AuthenticatorExtensionProvider());
        providers.add(new StaticSessionInfoProvider());
        ArrayList asyncProviders = new ArrayList();
        // Asynchronous providers report through a ResultListener, as SafetyNetAttestor does,
        // instead of returning a bundle directly.
        asyncProviders.add(new BundleDeregistrar());
        asyncProviders.add(new SafetyNetAttestor());
        ArrayList processors = new ArrayList();
        processors.add(new DeregisterProcessor());
        processors.add(new RegisterProcessor());
        processors.add(new com.qualevik.fido.client.sdk.state.AuthenticatorStateReporter());
        handlerRegistry.setProviders(providers);
        handlerRegistry.setProcessors(processors);
        handlerRegistry.setAsyncProviders(asyncProviders);
        // This is the store instance ConfigHolder holds at this point, the same one
        // SafetyNetAttestor and SessionInfoProvider read, so ConfigHolder.initWithExtensions
        // affects all of them.
        handlerRegistry.setExtensionManager(ConfigHolder.getStore());
        this.registry = handlerRegistry;
    }

    public static ExtensionHandler getRegistry() {
        return instance.registry;
    }
}
