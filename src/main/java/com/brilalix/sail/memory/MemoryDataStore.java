package com.brilalix.sail.memory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import strings.StringDecoder;

/**
 * Pages' data kept in memory for the app's lifetime. A grouped key is the group id, a separator,
 * then the page's key.
 */
public class MemoryDataStore {
    private static final Map<String, String> data = new ConcurrentHashMap<>();

    private static String groupPrefix(String groupId) {
        return groupId + StringDecoder.decode(3181);
    }

    public static void put(String key, String value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    public static String get(String key) {
        return data.get(key);
    }

    public static boolean contains(String key) {
        return data.containsKey(key);
    }

    public static void remove(String key) {
        data.remove(key);
    }

    public static List<String> listKeys(String groupId) {
        String prefix = groupPrefix(groupId);
        List<String> keys = new ArrayList<>();
        for (String key : data.keySet()) {
            if (key.startsWith(prefix)) keys.add(key.substring(prefix.length()));
        }
        return keys;
    }

    public static void clearGroup(String groupId) {
        for (String key : listKeys(groupId)) {
            data.remove(groupPrefix(groupId) + key);
        }
    }
}
