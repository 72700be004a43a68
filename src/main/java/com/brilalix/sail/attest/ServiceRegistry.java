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
    /**
     * Built eagerly when the class loads. Construction reads ConfigHolder's store, so that class
     * initialises first.
     */
    public static ServiceRegistry instance = new ServiceRegistry();
    public ExtensionHandler registry;

    public ServiceRegistry() {
        ExtensionHandlerChain handlerRegistry = new ExtensionHandlerChain();
        // The lists are handed over as built; adding a provider, attestor or processor means
        // adding it here.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new DeviceInfoProvider());
        arrayList.add(new PublicKeyProvider());
        arrayList.add(new ExtensionValueProvider());
        arrayList.add(new TimeoutProvider());
        arrayList.add(new DeviceStatusProvider());
        arrayList.add(new SessionInfoProvider());
        EmbeddedAuthenticatorLoader embeddedAuthenticatorLoader = new EmbeddedAuthenticatorLoader();
        // Deferred mode is set before the loader is added to the providers.
        embeddedAuthenticatorLoader.setDeferredMode(true);
        arrayList.add(embeddedAuthenticatorLoader);
        arrayList.add(new RegistrationProcessor());
        arrayList.add(new ExtendedDeviceInfoProvider());
        arrayList.add(new AuthenticatorExtensionProvider());
        arrayList.add(new StaticSessionInfoProvider());
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add(new BundleDeregistrar());
        arrayList2.add(new SafetyNetAttestor());
        ArrayList arrayList3 = new ArrayList();
        arrayList3.add(new DeregisterProcessor());
        arrayList3.add(new RegisterProcessor());
        arrayList3.add(new com.qualevik.fido.client.sdk.state.AuthenticatorStateReporter());
        handlerRegistry.setProviders(arrayList);
        handlerRegistry.setProcessors(arrayList3);
        handlerRegistry.setAsyncProviders(arrayList2);
        // The same store instance that SessionInfoProvider and SafetyNetAttestor read from
        // ConfigHolder.getStore().
        handlerRegistry.setExtensionManager(ConfigHolder.getStore());
        this.registry = handlerRegistry;
    }

    public static ExtensionHandler getRegistry() {
        return instance.registry;
    }
}
