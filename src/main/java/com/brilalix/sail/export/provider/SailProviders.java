package com.brilalix.sail.export.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app's providers, one per provider interface; a registered object serves every
 * interface it implements.
 */
public class SailProviders {
    private static final SailProviders INSTANCE = new SailProviders();
    private final Map<Class<?>, Object> providers = new HashMap<>();

    public static SailProviders getInstance() {
        return INSTANCE;
    }

    public synchronized void registerProvider(Object provider) {
        for (Class<?> c = provider.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                providers.put(i, provider);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getProvider(Class<T> type) {
        return (T) providers.get(type);
    }
}
