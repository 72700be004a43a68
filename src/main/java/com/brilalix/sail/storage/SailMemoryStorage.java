/*
 * Keeps values in a ConcurrentHashMap for the life of the instance and returns stored objects as
 * given, with no encoding; needEncrypt is ignored.
 */
package com.brilalix.sail.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SailMemoryStorage implements IStorage {

    /**
     * ConcurrentHashMap rejects null keys and values, so keys and objects passed to put must be
     * non-null.
     */
    private final Map<String, Object> memory = new ConcurrentHashMap<>();

    @Override
    public boolean clear() {
        memory.clear();
        return true;
    }

    @Override
    public boolean contains(String key) {
        return memory.containsKey(key);
    }

    @Override
    public <T> T get(String key, Class<T> type, Object... args) {
        // A missing key yields DataUtil.getDefaultValue for type and args.
        Object result = memory.get(key);
        if (result == null) {
            return DataUtil.getDefaultValue(type,args);
        } else {
            return (T) result;
        }
    }

    @Override
    public Map<String, Object> get(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Object> map = new HashMap<>();
        // Duplicates are removed through a HashSet before lookup, and keys with null results are
        // omitted.
        new HashSet<>(keys).forEach(key -> {
            Object obj = get(key, Object.class);
            if (obj != null) {
                map.put(key, obj);
            }
        });
        return map;
    }

    @Override
    public List<String> getKeys() {
        return new ArrayList<>(memory.keySet());
    }

    @Override
    public boolean put(Map<String, Object> kvs, boolean... needEncrypt) {
        memory.putAll(kvs);
        return true;
    }

    @Override
    public boolean put(String key, Object obj, boolean... needEncrypt) {
        memory.put(key, obj);
        return true;
    }

    @Override
    public boolean remove(List<String> keys) {
        // Reports true even when some keys were absent.
        keys.forEach(this::remove);
        return true;
    }

    @Override
    public boolean remove(String key) {
        return memory.remove(key) != null;
    }

}
