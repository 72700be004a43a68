/*
 * Holds one process-wide ExtensionManager, an ExtensionStore created along with the class.
 * initWithExtensions resets that store first, then seeds it with the SDK context's extras as its
 * base bundle, and last with the given extensions.
 */
package com.brilalix.sail.attest;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.model.Extension;

public class ConfigHolder {
    public static ConfigHolder instance = new ConfigHolder();
    public ExtensionManager store = new ExtensionStore();

    public ConfigHolder() {
    }

    public static ExtensionManager getStore() {
        return instance.store;
    }

    public static void initWithExtensions(Extension[] extensionArr) {
        getStore().reset();
        getStore().setBaseBundle(FidoSdkContext.getInstance().getExtras());
        getStore().setInitialExtensions(extensionArr);
    }
}
