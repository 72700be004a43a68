/*
 * Holds string key-value pairs for the whole process in one static ConcurrentHashMap, which every
 * caller shares and which allows concurrent reads and writes from several threads.
 * ConcurrentHashMap rejects null keys and values with NullPointerException, so every method here
 * throws on a null key, and putValue also throws on a null value.
 */
package com.brilalix.sail.base.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryCache {

    public static final Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * 存入值
     */
    public static void putValue(String key, String value) {
        cache.put(key, value);
    }

    /**
     * 根据 key 获取值
     */
    public static String getValue(String key) {
        return cache.get(key);
    }

    /**
     * 清除所有
     */
    public static void clearAll() {
        cache.clear();
    }

    /**
     * 获取所有内容
     */
    public static Map<String, String> getAllValues() {
        // Returns the live map, not a copy, so changes made through it change the cache directly.
        return cache;
    }

    /**
     * 是否包含 key
     */
    public static boolean hasKey(String key) {
        return cache.containsKey(key);
    }

    /**
     * 根据 key 移除
     */
    public static void removeKey(String key) {
        cache.remove(key);
    }

}
