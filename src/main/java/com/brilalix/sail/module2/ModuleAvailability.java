/*
 * Answers whether parts of the app can be used, caching each answer as a Boolean in a shared map
 * under a decoded key. Two checks touch a static member of another class inside a try and report
 * false when ClassNotFoundException is caught; the other three report true on every path. All
 * methods are static synchronized, so they share one lock that also guards the map.
 */
package com.brilalix.sail.module2;

import com.brilalix.sail.exchange.SailClientHolder;
import com.brilalix.sail.storage.SailStorageManager;

import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

public abstract class ModuleAvailability {
    /**
     * Raw map of decoded key to Boolean; it is guarded by the class lock because every method that
     * touches it is static synchronized.
     */
    private static final Map flagCache = new HashMap();

    public static synchronized boolean checkBridgeEnabled() {
        Boolean cached = (Boolean) flagCache.get(StringDecoder.decode(6806));
        if (cached != null && cached.booleanValue()) {
            return true;
        }
        flagCache.put(StringDecoder.decode(6807), true);
        return true;
    }

    public static synchronized boolean checkCoreModule() {
        Boolean cached = (Boolean) flagCache.get(StringDecoder.decode(6808));
        boolean available = true;
        // Only a cached true short-circuits; a missing or false entry lets the check run again and
        // overwrite the stored value.
        if (cached != null && cached.booleanValue()) {
            return true;
        }
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Reading the static field makes the class load.
            SailClientHolder holder = SailClientHolder.instance;
        } catch (ClassNotFoundException e) {
            // available starts true, so this catch is the only way it becomes false.
            available = false;
        }
        // The result, true or false, is stored under a decoded key before it is returned.
        flagCache.put(StringDecoder.decode(6809), available);
        return available;
    }

    public static synchronized boolean checkStorageAvailable() {
        Boolean cached = (Boolean) flagCache.get(StringDecoder.decode(6810));
        boolean available = true;
        if (cached != null && cached.booleanValue()) {
            return true;
        }
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Reading the static field makes the class load.
            int mode = SailStorageManager.MODE_DEFAULT;
        } catch (ClassNotFoundException e) {
            available = false;
        }
        flagCache.put(StringDecoder.decode(6811), available);
        return available;
    }

    /**
     * Like checkBridgeEnabled and checkLoggingEnabled, returns true whichever branch runs, storing
     * true in the map on a miss.
     */
    public static synchronized boolean checkNetworkEnabled() {
        Boolean cached = (Boolean) flagCache.get(StringDecoder.decode(6812));
        if (cached != null && cached.booleanValue()) {
            return true;
        }
        flagCache.put(StringDecoder.decode(6813), true);
        return true;
    }

    public static synchronized boolean checkLoggingEnabled() {
        Boolean cached = (Boolean) flagCache.get(StringDecoder.decode(6814));
        if (cached != null && cached.booleanValue()) {
            return true;
        }
        flagCache.put(StringDecoder.decode(6815), true);
        return true;
    }
}
