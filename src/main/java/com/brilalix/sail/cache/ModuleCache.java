package com.brilalix.sail.cache;

import com.brilalix.sail.module.ModuleInfo;
import com.brilalix.sail.module.ModuleList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide record of the language modules: the version installed (cached or built in), the
 * latest version the remote metadata names, and which modules have been loaded.
 */
public class ModuleCache {
    private static final ModuleCache instance = new ModuleCache();

    private final Map<String, ModuleInfo> installed = new ConcurrentHashMap<>();
    private final Map<String, String> remoteVersions = new ConcurrentHashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public static ModuleCache getInstance() {
        return instance;
    }

    public void setRemoteVersions(Map<String, String> versions) {
        remoteVersions.clear();
        remoteVersions.putAll(versions);
    }

    public ModuleList getCurrentMetadata() {
        return new ModuleList(new ArrayList<>(installed.values()));
    }

    public void putModule(String moduleId, ModuleInfo info) {
        if (moduleId != null && info != null) installed.put(moduleId, info);
    }

    public ModuleInfo getInstalledModule(String moduleId) {
        return installed.get(moduleId);
    }

    /** The remote version when the remote metadata names one, else the installed one. */
    public ModuleInfo getLatestModule(String moduleId) {
        String remote = remoteVersions.get(moduleId);
        return remote != null ? ModuleInfo.parse(remote) : installed.get(moduleId);
    }

    public synchronized void markLoaded(String moduleId) {
        loaded.add(moduleId);
    }
}
