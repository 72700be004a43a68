/*
 * Shared holder for string key-value entries and one KeyPair, reached through a static instance;
 * clear resets both.
 */
package com.brilalix.sail.uaf2;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UafSession {
    /**
     * The field is public and not final, so getInstance returns whatever object it currently
     * holds.
     */
    public static UafSession INSTANCE = new UafSession();

    public static UafSession getInstance() {
        return INSTANCE;
    }

    public Map entries;
    public KeyPair keyPair;

    public UafSession() {
        entries = new HashMap();
    }

    /**
     * Putting an existing key replaces its earlier value.
     */
    public void putEntry(String key, String value) {
        entries.put(key, value);
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public void clear() {
        entries.clear();
        keyPair = null;
    }

    /**
     * Returns the map's live entry-set view, so removing entries through it also removes them from
     * the session.
     */
    public Set getEntries() {
        return entries.entrySet();
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }
}
