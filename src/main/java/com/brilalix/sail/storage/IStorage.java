/*
 * Key-value store contract: typed reads with fallback defaults, plus reads, writes and removals by
 * single key, key list or map, each change reporting a boolean result.
 */
package com.brilalix.sail.storage;

import java.util.List;
import java.util.Map;

public interface IStorage {
    boolean clear();

    boolean contains(String key);

    <T> T get(String key, Class<T> cls, Object... defaults);

    Map<String, Object> get(List<String> keys);

    List<String> getKeys();

    boolean put(String key, Object value, boolean... flags);

    boolean put(Map<String, Object> values, boolean... flags);

    boolean remove(String key);

    boolean remove(List<String> keys);
}
