/*
 * Maps action names to handler classes in separate async and sync tables and builds a new handler
 * instance by reflection on every lookup. Registration fills the maps. getAsyncHandler and
 * getSyncHandler take the event's action, find the class and call its public no-argument
 * constructor. They return null when the action is unregistered or construction throws.
 */
package com.brilalix.sail.jsapi2;

import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.handler.BaseSyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsApiRegistry {
    /**
     * Both tables are ConcurrentHashMaps, so registration and lookup may run on different threads.
     * A null action or class throws NullPointerException on put or get.
     */
    private final Map<String, Class<? extends BaseAsyncJsApiHandler>> asyncHandlers = new ConcurrentHashMap<>();
    private final Map<String, Class<? extends BaseSyncJsApiHandler>> syncHandlers = new ConcurrentHashMap<>();
    // Constructors of async handlers, cached by class name
    private final static Map<String, Constructor<?>> constructorCache = new ConcurrentHashMap<>();

    public void registerAsyncHandler(String action,
            Class<? extends BaseAsyncJsApiHandler> clazz) {
        // Registering an action again replaces the class stored for it; the same holds for
        // syncHandlers.
        this.asyncHandlers.put(action, clazz);
    }

    public void registerSyncHandler(String action,
            Class<? extends BaseSyncJsApiHandler> clazz) {
        this.syncHandlers.put(action, clazz);
    }

    public BaseAsyncJsApiHandler getAsyncHandler(H5Event event) {
        return createAsyncHandler(event.getAction());
    }

    public BaseSyncJsApiHandler getSyncHandler(H5Event event) {
        return createSyncHandler(event.getAction());
    }

    /**
     * Takes the constructor from the static cache keyed by class name, fetching and storing it on
     * first use. The cache is shared by every registry instance. getConstructor finds only a
     * public no-argument constructor. If it is missing or instantiation fails, the stack trace is
     * printed and null is returned.
     */
    public BaseAsyncJsApiHandler createAsyncHandler(String action) {
        Class<? extends BaseAsyncJsApiHandler> clazz = findAsyncClass(action);
        if (clazz == null) {
            return null;
        }

        try {
            Constructor<?> constructor = constructorCache.get(clazz.getName());
            if (constructor == null) {
                constructor = clazz.getConstructor();
                constructor.setAccessible(true);
                constructorCache.put(clazz.getName(), constructor);
            }
            // Class.forName makes sure the class is initialized before an instance is made. A
            // failure here is caught like the others and yields null.
            Class.forName(clazz.getName());
            BaseAsyncJsApiHandler instance = (BaseAsyncJsApiHandler) constructor.newInstance();
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Works like createAsyncHandler but uses no cache, so the constructor is looked up by
     * reflection on every call.
     */
    public BaseSyncJsApiHandler createSyncHandler(String action) {
        Class<? extends BaseSyncJsApiHandler> clazz = this.findSyncClass(action);
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<?> constructor = clazz.getConstructor();
            constructor.setAccessible(true);
            Class.forName(clazz.getName());
            BaseSyncJsApiHandler instance = (BaseSyncJsApiHandler)constructor.newInstance();
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for an unregistered action, and createAsyncHandler passes that null on
     * unchanged.
     */
    public Class<? extends BaseAsyncJsApiHandler> findAsyncClass(String action) {
        return this.asyncHandlers.get(action);
    }

    public Class<? extends BaseSyncJsApiHandler> findSyncClass(String action) {
        return this.syncHandlers.get(action);
    }
}
