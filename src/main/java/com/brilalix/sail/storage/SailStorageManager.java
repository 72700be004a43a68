/*
 * Hands out one shared IStorage per user and instance name, kept in separate static concurrent
 * maps for disk-backed and memory-backed stores. Instances live as long as the loaded class, so
 * repeated calls with the same ids return the same object.
 */
package com.brilalix.sail.storage;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import strings.StringDecoder;

public class SailStorageManager {

    public static final int MODE_DEFAULT = 0;
    private static final Map<String, IStorage> memoryStorages = new ConcurrentHashMap<>();
    private static final Map<String, IStorage> diskStorages = new ConcurrentHashMap<>();

    /**
     * Null or empty ids fall back to Constance.DEFAULT, and both ids are replaced by their
     * String.hashCode as text. Those hash strings, not the raw ids, name the preferences file and
     * the directory. Example: userId abc becomes 96354.
     */
    public static IStorage getDiskStorage(Context context, String userId, String instanceName) {
        if (TextUtils.isEmpty(userId)) {
            userId = Constance.DEFAULT;
        }
        String userHash = String.valueOf(userId.hashCode());
        if (TextUtils.isEmpty(instanceName)) {
            instanceName = Constance.DEFAULT;
        }
        String bizHash = String.valueOf(instanceName.hashCode());
        String instanceHash = String.format(StringDecoder.decode(5180), userHash, bizHash);
        // The plain get serves the common case, while computeIfAbsent makes concurrent first calls
        // still build only one SailDiskStorage per key.
        IStorage storage = diskStorages.get(instanceHash);
        if (storage == null) {
            storage = diskStorages.computeIfAbsent(instanceHash, key -> new SailDiskStorage(context, userHash, bizHash));
            return storage;
        } else {
            return storage;
        }
    }

    public static IStorage getMemoryStorage(String userId, String instanceName) {
        if (TextUtils.isEmpty(userId)) {
            userId = Constance.DEFAULT;
        }
        // Hashes the ids the same way as getDiskStorage, but the instances live in their own map.
        userId = String.valueOf(userId.hashCode());
        if (TextUtils.isEmpty(instanceName)) {
            instanceName = Constance.DEFAULT;
        }
        instanceName = String.valueOf(instanceName.hashCode());
        String instanceHash = String.format(StringDecoder.decode(5181), userId, instanceName);
        IStorage storage = memoryStorages.get(instanceHash);
        if (storage == null) {
            storage = memoryStorages.computeIfAbsent(instanceHash, key -> new SailMemoryStorage());
            return storage;
        } else {
            return storage;
        }
    }
}
