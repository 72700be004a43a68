package com.brilalix.saillanguage.core;

import android.content.Context;

import com.brilalix.sail.cache.ModuleCache;
import com.brilalix.sail.debuglog.DebugLog;
import com.brilalix.sail.loader.BuiltInLoader;
import com.brilalix.sail.module.AppConfig;
import com.brilalix.sail.module.ModuleInfo;
import com.brilalix.sail.module.ModuleList;
import com.brilalix.sail.util.UrlBuilder;
import com.brilalix.sail.util.VersionComparator;
import com.brilalix.saillanguage.callback.SailLanguageCallback;
import com.brilalix.saillanguage.manager.SailCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import decoder.StringDecoder;

import org.json.JSONObject;

/**
 * Drives startup. It merges cached metadata with built-in metadata, fetches remote metadata, loads
 * the upgraded modules into the cache, and then reports through the init callback.
 */
public class SailInitModule {
    private final AppConfig config;
    private final SailCacheManager sailCacheManager;
    private final BuiltInLoader builtInLoader;
    private final SailLanguageFetcher sailLanguageFetcher;
    private final SailLanguageCallback callback;

    /**
     * Set only inside the metadata fetch callback. It stays false until a remote list has parsed,
     * merged and loaded without throwing.
     */
    private boolean remoteMetadataFetchedSuccessfully =false;
    /**
     * Volatile so a state change made on a fetch callback thread is visible to getSdkState
     * callers.
     */
    private volatile SailLanguageState sailLanguageState = SailLanguageState.UNINITIALIZED;
    /**
     * Cache metadata merged with built-in metadata, assigned in startInit. If it is still null,
     * mergeWithRemote treats it as an empty list.
     */
    private ModuleList mergedMetadata;

    // Modules upgraded from the cached version to the built-in version
    private final List<ModuleInfo> curToBuiltInUpgrades = new ArrayList<>();

    // Modules upgraded from the merged version to the remote version
    private final List<ModuleInfo> mergedToRemoteUpgrades = new ArrayList<>();

    public SailInitModule(Context context, AppConfig config, SailLanguageFetcher sailLanguageFetcher,
                          final SailLanguageCallback callback) {
        this.config = config;
        this.sailLanguageFetcher = sailLanguageFetcher;

        // The callback that will be triggered when the SDK's initialization is complete
        this.callback = callback;


        this.sailCacheManager = new SailCacheManager(context, config);

        // Create a new BuiltInLoader with the correct context
        this.builtInLoader = new BuiltInLoader(context, config.getBuiltInVersionPath());
    }

    /**
     * Used by startInit; no caller-side follow-up is needed there.
     */
    private synchronized void fetchRemoteVersionMetadata()
    {
        fetchRemoteVersionMetadata(null);
    }

    /**
     Fetches the remote metadata for all available language package versions.
     Also triggers upgrades to remote versions if newer versions are found.
     On failure, falls back to the cached and built-in versions.
     */
    public synchronized void fetchRemoteVersionMetadata(SailLanguageCallback afterSync) {
        // Every outcome of this method ends in finishInit. So each call, not only the one from
        // startInit, sets the state and fires the init callback again.
        DebugLog.getInstance().debug(StringDecoder.decode(14036));

        String url = config.getVersionUrl();
        // A blank or missing version URL is handled as a remote failure without calling the
        // fetcher.
        if (isNullOrEmpty(url)) {
            DebugLog.getInstance().warn(StringDecoder.decode(14037));
            String errMsg = StringDecoder.decode(14038);
            handleRemoteFailure(errMsg);
            // afterSync runs only after the fallback load and finishInit have already completed.
            if (afterSync != null) afterSync.onResult(false, errMsg);
            return;
        }

        DebugLog.getInstance().warn(StringDecoder.decode(14039) + sailLanguageFetcher);
        // The fetch may answer after this method returns and releases the instance lock, so the
        // callback serializes on the class object.
        sailLanguageFetcher.fetchVersionMetaData(url, new SailLanguageCallback() {
            @Override
            public void onResult(Boolean success, String msg) {
                synchronized (SailInitModule.class) {
                    if (success) {
                        try {
                            // Order matters here. mergeWithRemote fills mergedToRemoteUpgrades,
                            // which processUpgradedModules then reads, so the merge must come
                            // first.
                            DebugLog.getInstance().debug(StringDecoder.decode(3189));

                            // Remote metadata
                            ModuleList remoteMeta = ModuleList.parse(msg);

                            // Update Module Cache w/ remote modules
                            Map<String, String> remoteModuleMap = new HashMap<String, String> ();
                            // Keyed by module id, so a duplicated id keeps only its last entry.
                            for (ModuleInfo info : remoteMeta.getModules()) {
                                remoteModuleMap.put(info.getModuleId(),info.toJsonString());
                            }
                            ModuleCache.getInstance().setRemoteVersions(remoteModuleMap);

                            // Merge remote w/ current merged metadata
                            mergedToRemoteUpgrades.clear();
                            mergedMetadata = mergeWithRemote(remoteMeta, mergedMetadata);

                            // Indicate SDK's current load status
                            remoteMetadataFetchedSuccessfully = true;

                            // Process merged upgrades
                            processUpgradedModules();

                            // Callback on completion
                            if (afterSync != null) afterSync.onResult(true, StringDecoder.decode(3190));
                        } catch (Exception e) {
                            // Parse, merge and load exceptions all land here. e.getMessage() may
                            // be null and is passed on as is.
                            DebugLog.getInstance().error(StringDecoder.decode(3191) + e.getMessage());
                            // Fall back to cached and built-in modules on parse failure
                            remoteMetadataFetchedSuccessfully = false;
                            String errMsg = e.getMessage();
                            handleRemoteFailure(errMsg);
                            if (afterSync != null) afterSync.onResult(false, errMsg);
                        }
                    } else {
                        DebugLog.getInstance().error(StringDecoder.decode(3192) + msg);
                        // Fall back to cached and built-in modules on network failure
                        remoteMetadataFetchedSuccessfully = false;
                        handleRemoteFailure(msg);
                        if (afterSync != null) afterSync.onResult(false, msg);
                    }
                }
            }
        });
    }

    // Merges cached metadata with built-in metadata, recording built-in upgrades
    public ModuleList mergeMetadata(ModuleList cacheMeta, ModuleList builtInMeta) {
        // Example: cache {A 1.0} and built-in {A 1.2, B 1.0} give {A 1.2, B 1.0}, with both A and
        // B recorded as built-in upgrades. If both inputs are null, the result is an empty list.
        List<ModuleInfo> mergedModuleConfig = new ArrayList<>();
        // Built only from cacheMeta. A module id repeated in builtInMeta is therefore compared
        // with the cached entry each time, not with one added earlier in this loop.
        Map<String, ModuleInfo> cacheModules = createModuleMap(cacheMeta);

        // Start w/ cached version
        if (cacheMeta != null) {
            mergedModuleConfig.addAll(cacheMeta.getModules());
        }

        // Compare w/ built-in version
        if (builtInMeta != null) {
            for (ModuleInfo builtInModule : builtInMeta.getModules()) {
                String moduleId = builtInModule.getModuleId();
                ModuleInfo cacheModule = cacheModules.get(moduleId);

                if (processModuleMerge(mergedModuleConfig, builtInModule, cacheModule, true)) {
                    curToBuiltInUpgrades.add(builtInModule);
                    DebugLog.getInstance().debug(StringDecoder.decode(14040) + moduleId + StringDecoder.decode(14041)
                            + (cacheModule != null ? cacheModule.getVersion() : StringDecoder.decode(14042)) + StringDecoder.decode(14043)
                            + builtInModule.getVersion() + StringDecoder.decode(14044));
                }
            }
        }

        return new ModuleList(mergedModuleConfig);
    }

    public ModuleList mergeWithRemote(ModuleList remoteMeta, ModuleList mergedMeta)
    {
        // Same rules as mergeMetadata, but entries are marked not built-in. Upgrades are cleared
        // in startInit and before each remote merge. Example: merged A 1.2 with remote A 1.2
        // is not an upgrade; remote A 1.3 is.
        List<ModuleInfo> mergedRemoteModuleConfig = new ArrayList<>();
        Map<String, ModuleInfo> mergedModuleConfigMap = createModuleMap(mergedMeta);

        // Start w/ previous merged version
        if (mergedMeta != null) {
            mergedRemoteModuleConfig.addAll(mergedMeta.getModules());
        }

        // Compare w/ remote version
        if (remoteMeta != null) {
            for (ModuleInfo remoteModule : remoteMeta.getModules()) {
                String moduleId = remoteModule.getModuleId();
                ModuleInfo mergedModule = mergedModuleConfigMap.get(moduleId);

                if (processModuleMerge(mergedRemoteModuleConfig, remoteModule, mergedModule, false)) {
                    mergedToRemoteUpgrades.add(remoteModule);
                    DebugLog.getInstance().debug(StringDecoder.decode(14045) + moduleId + StringDecoder.decode(14046)
                            + (mergedModule != null ? mergedModule.getVersion() : StringDecoder.decode(14047)) + StringDecoder.decode(14048)
                            + remoteModule.getVersion() + StringDecoder.decode(14049));
                }
            }
        }

        return new ModuleList(mergedRemoteModuleConfig);
    }

    public BuiltInLoader getBuiltInLoader() {
        return builtInLoader;
    }

    public SailCacheManager getCacheManager() {
        return sailCacheManager;
    }

    public AppConfig getConfig() {
        return config;
    }

    public SailLanguageState getSdkState() {
        return sailLanguageState;
    }

    public boolean isRemoteMetadataFetchedSuccessfully() {
        return remoteMetadataFetchedSuccessfully;
    }

    /**
     * Initialize the SDK if it has not been initialized yet
     *
     * Steps:
     * 1. Step 1 - Load cached metadata
     * 2. Step 2 - Merge with built-in metadata
     * 3. Step 3 - Asynchronously fetch remote metadata and update cache if a newer version exists
     * 4. Step 4 - Track and manage upgrades from remote metadata
     * 5. Step 5 - Fall back to step 2 if network fetch fails
     */
    public void startInit() {
        // Current SDK is not initialized state, let's go to initialize
        if (sailLanguageState == SailLanguageState.UNINITIALIZED) {
            // Set before any work, so a later or re-entrant call takes the else branch.
            sailLanguageState = SailLanguageState.INITIALIZING;
            DebugLog.getInstance().info(StringDecoder.decode(14052));

            // Reset before init
            curToBuiltInUpgrades.clear();
            mergedToRemoteUpgrades.clear();

            // Only exceptions thrown synchronously by the merge or by the fetch dispatch end init
            // as FAILED. Asynchronous fetch failures go through handleRemoteFailure and finish as
            // success.
            try {
                // Step 1/2 - Merge [cache, built-in] version
                mergedMetadata = mergeMetadata(ModuleCache.getInstance().getCurrentMetadata(), builtInLoader.loadMetadata());
                DebugLog.getInstance().info(StringDecoder.decode(14053) + curToBuiltInUpgrades.size() + StringDecoder.decode(14054));

                // Based on merged configuration, go to fetch remote metadata
                fetchRemoteVersionMetadata();

            } catch (Exception e) {
                DebugLog.getInstance().error(StringDecoder.decode(14055) + e.getMessage());
                finishInit(false, StringDecoder.decode(14056) + e.getMessage());
            }
        }
        else {
            // FAILED is never reset to UNINITIALIZED, so after a failure startInit only reports an
            // error and cannot retry.
            String msg = (sailLanguageState == SailLanguageState.INITIALIZING) ? (StringDecoder.decode(14050)) : (StringDecoder.decode(14051));

            if (callback != null) {
                callback.onResult(false, msg);
            }
        }
    }

    /**
     * Built-in upgrades are passed in before remote ones. On equal versions the later (remote)
     * entry replaces the earlier.
     */
    private void addModulesToLatestMap(Map<String, ModuleInfo> latestModules,
                                       List<ModuleInfo> upgradeModules, boolean isBuiltInVersion) {
        for (ModuleInfo newModule : upgradeModules) {
            String moduleId = newModule.getModuleId();
            ModuleInfo existingModule = latestModules.get(moduleId);

            if (existingModule == null) {
                // First occurrence of this module, add to latest map
                latestModules.put(moduleId, newModule);
                DebugLog.getInstance().debug((isBuiltInVersion ? (StringDecoder.decode(14003)) : (StringDecoder.decode(14004))) + StringDecoder.decode(14005) + moduleId + StringDecoder.decode(14006) + newModule.getVersion() + StringDecoder.decode(14007));
            } else {
                // Compare versions and update if necessary
                compareAndUpdateLatestModule(latestModules, newModule, existingModule, isBuiltInVersion);
            }
        }
    }

    /**
     * incrementAndGet gives each completion a distinct count. With one callback per fetch, only
     * the last completion reaches totalCount and finishes init.
     */
    private void checkRemoteLoadComplete(int fetchedCount,int totalCount,List<ModuleInfo> regularModules) {
        if (fetchedCount >= totalCount) {
            DebugLog.getInstance().info(StringDecoder.decode(14008));

            // Load regular modules first before finishing
            loadBuiltInModules(regularModules);

            // After finish loading regular modules, enable the SDK's usage
            finishInit(true, StringDecoder.decode(14009));
        }
    }

    /**
     * Remote upgrades without preload are placed in neither list. They are not fetched now and not
     * loaded from built-in.
     */
    private ModuleClassification classifyModules(Map<String, ModuleInfo> latestModules) {
        List<ModuleInfo> pendingRemoteUpdates = new ArrayList<>();
        List<ModuleInfo> regularModules = new ArrayList<>();

        for (ModuleInfo module : latestModules.values()) {
            // latestModules holds the very objects from the upgrade lists, so contains finds them
            // even by identity.
            boolean isFromRemote = mergedToRemoteUpgrades.contains(module);

            if (isFromRemote && module.isPreload()) {
                pendingRemoteUpdates.add(module);
            } else if (!isFromRemote) {
                regularModules.add(module);
            }
        }

        return new ModuleClassification(pendingRemoteUpdates, regularModules);
    }

    private void compareAndUpdateLatestModule(Map<String, ModuleInfo> latestModules,
                                              ModuleInfo newModule, ModuleInfo existingModule, boolean isBuiltInVersion) {
        String moduleId = newModule.getModuleId();
        // Example: existing built-in 2.0 and new remote 2.0 compare as 0, so the remote entry
        // replaces it. A lower new version is only logged.
        int versionComparison = VersionComparator.compare(newModule.getVersion(), existingModule.getVersion());

        if (versionComparison > 0) {
            latestModules.put(moduleId, newModule);
            DebugLog.getInstance().debug((isBuiltInVersion ? (StringDecoder.decode(14015)):(StringDecoder.decode(14014))) + StringDecoder.decode(14016) + moduleId + StringDecoder.decode(14011) + (isBuiltInVersion ? (StringDecoder.decode(14014)):(StringDecoder.decode(14015))) + StringDecoder.decode(14013) + existingModule.getVersion() + StringDecoder.decode(14010) + (isBuiltInVersion ? (StringDecoder.decode(14015)):(StringDecoder.decode(14014))) + StringDecoder.decode(14013)+ newModule.getVersion() + StringDecoder.decode(14012));
        } else if (versionComparison < 0) {
            DebugLog.getInstance().debug((isBuiltInVersion ? (StringDecoder.decode(14014)):(StringDecoder.decode(14015))) + StringDecoder.decode(14017) + moduleId + StringDecoder.decode(14011) + (isBuiltInVersion ? (StringDecoder.decode(14014)):(StringDecoder.decode(14015))) + StringDecoder.decode(14013) + existingModule.getVersion() + StringDecoder.decode(14010) + (isBuiltInVersion ? (StringDecoder.decode(14015)):(StringDecoder.decode(14014))) + StringDecoder.decode(14013) + newModule.getVersion() + StringDecoder.decode(14012));
        } else {
            latestModules.put(moduleId, newModule);
            DebugLog.getInstance().debug((StringDecoder.decode(14018)) + (isBuiltInVersion ? (StringDecoder.decode(14015)):(StringDecoder.decode(14014))) + StringDecoder.decode(14019) + moduleId + StringDecoder.decode(14020) + newModule.getVersion() + StringDecoder.decode(14012));
        }
    }

    /**
     * Copies every field except the built-in flag, which is replaced by isFromLocalMeta.
     */
    private ModuleInfo createModuleConfig(ModuleInfo moduleConfig, boolean isFromLocalMeta) {
        return new ModuleInfo(
                moduleConfig.getModuleId(),
                moduleConfig.getVersion(),
                moduleConfig.getUrl(),
                moduleConfig.isPreload(),
                moduleConfig.getUpdateTime(),
                isFromLocalMeta
        );
    }

    /**
     * A null list gives an empty map; a duplicated id keeps its last entry.
     */
    private Map<String, ModuleInfo> createModuleMap(ModuleList moduleList) {
        Map<String, ModuleInfo> moduleMap = new HashMap<>();
        if (moduleList != null) {
            for (ModuleInfo module : moduleList.getModules()) {
                moduleMap.put(module.getModuleId(), module);
            }
        }
        return moduleMap;
    }

    /**
     * May run more than once per instance, because every remote metadata fetch ends here.
     */
    private void finishInit(boolean success, String message) {
        // Update status
        sailLanguageState = (success) ? (SailLanguageState.INITIALIZED) : (SailLanguageState.FAILED);

        DebugLog.getInstance().info(StringDecoder.decode(14021) + message);

        // Notify the result
        if (callback != null) {
            callback.onResult(success, message);
        }
    }

    /**
     * A remote failure still ends init as success (INITIALIZED). Only the built-in upgrades not
     * superseded by a remote version are loaded, and the error text goes into the message.
     */
    private void handleRemoteFailure(String errorMessage) {
        // Fall back to current/built-in
        List<ModuleInfo> regularModules = builtInUpgradesNotSuperseded();

        DebugLog.getInstance().info(StringDecoder.decode(14022) + regularModules.size() + StringDecoder.decode(14023));

        // Load regular modules
        loadBuiltInModules(regularModules);

        // Finish initialization
        finishInit(true, StringDecoder.decode(14024) + errorMessage + StringDecoder.decode(14025));
    }

    private boolean isNullOrEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    // Built-in upgrades whose version is not lower than the merged (possibly remote) version
    private List<ModuleInfo> builtInUpgradesNotSuperseded() {
        Map<String, ModuleInfo> mergedModules = createModuleMap(mergedMetadata);
        List<ModuleInfo> result = new ArrayList<>();
        for (ModuleInfo builtInModule : curToBuiltInUpgrades) {
            ModuleInfo merged = mergedModules.get(builtInModule.getModuleId());
            if (merged == null || VersionComparator.compare(builtInModule.getVersion(), merged.getVersion()) >= 0) {
                result.add(builtInModule);
            }
        }
        return result;
    }

    /**
     * The module is recorded in ModuleCache only after its JSON is saved. A null JSON is skipped
     * without logging. Exceptions stay per module so the rest of the list still loads.
     */
    private void loadBuiltInModule(ModuleInfo buildInModule) {
        String moduleId = buildInModule.getModuleId();
        try {
            // Load from built-in
            JSONObject jsonData = builtInLoader.loadJson(moduleId);
            if (jsonData != null) {
                // Save to cache
                sailCacheManager.save(moduleId, jsonData);
                DebugLog.getInstance().debug(StringDecoder.decode(14026) + moduleId);

                // Record the loaded built-in module in ModuleCache
                ModuleCache.getInstance().putModule(moduleId,buildInModule);
            }
        } catch (Exception e) {
            DebugLog.getInstance().error(StringDecoder.decode(14027) + moduleId + StringDecoder.decode(14028) + e.getMessage());
        }
    }

    /**
     * An empty list logs and returns without touching the cache.
     */
    private void loadBuiltInModules(List<ModuleInfo> buildInModules) {
        if (buildInModules.isEmpty()) {
            DebugLog.getInstance().info(StringDecoder.decode(14029));
            return;
        }

        DebugLog.getInstance().info(StringDecoder.decode(14030) + buildInModules.size());

        for (ModuleInfo module : buildInModules) {
            loadBuiltInModule(module);
        }
    }

    /**
     * Must be given a non-empty pending list: with none, no fetch callback fires and init never
     * finishes. Regular modules load only after every remote fetch has reported, successful or
     * not.
     */
    private void loadRemoteUpdateModules(List<ModuleInfo> pendingRemoteUpdates, List<ModuleInfo> regularModules) {
        final int totalCount = pendingRemoteUpdates.size();
        final AtomicInteger fetchedCount = new AtomicInteger(0);

        DebugLog.getInstance().info(StringDecoder.decode(14031) + totalCount);

        // Load and save all pending remote upgrades
        for (final ModuleInfo moduleInfo : pendingRemoteUpdates) {
            // The module URL is resolved against the version URL.
            String moduleLangUrl = UrlBuilder.build(config.getVersionUrl(), moduleInfo.getUrl());
            sailLanguageFetcher.fetchLangPackage(moduleLangUrl, new SailLanguageCallback() {
                @Override
                public void onResult(Boolean success, String msg) {
                    try {
                        if (success) {
                            // Save to cache to avoid another remote call
                            JSONObject remoteLangPkg = new JSONObject(msg);
                            sailCacheManager.save(moduleInfo.getModuleId(), remoteLangPkg);
                            DebugLog.getInstance().debug(StringDecoder.decode(3169) + moduleInfo.getModuleId());

                            // Record the loaded remote module in ModuleCache
                            ModuleCache.getInstance().putModule(moduleInfo.getModuleId(), moduleInfo);
                        } else {
                            DebugLog.getInstance().error(StringDecoder.decode(3171) + moduleInfo.getModuleId() + StringDecoder.decode(3172) + msg);
                        }
                    } catch (Exception e) {
                        DebugLog.getInstance().error(StringDecoder.decode(3170) + e.getMessage());
                    } finally {
                        // Counted in finally, so failed fetches and parse errors still advance
                        // completion.
                        int fetched = fetchedCount.incrementAndGet();

                        checkRemoteLoadComplete(fetched, totalCount, regularModules);
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the input is added, meaning a new id or a higher version. Example:
     * built-in A 1.0 against cached A 1.0 relabels the cached entry as built-in and returns false.
     */
    private boolean processModuleMerge(List<ModuleInfo> mergedModules, ModuleInfo inputModule,
                                       ModuleInfo existingModule, boolean isFromBuiltIn) {
        if (existingModule == null) {
            // Module doesn't exist, safe to add without version comparison needed
            mergedModules.add(createModuleConfig(inputModule, isFromBuiltIn));
            return true;
        }

        int versionComparison = VersionComparator.compare(inputModule.getVersion(), existingModule.getVersion());

        if (versionComparison > 0) {
            // New version is greater, replace existing with input module
            mergedModules.remove(existingModule);
            mergedModules.add(createModuleConfig(inputModule, isFromBuiltIn));
            return true;
        } else if (versionComparison == 0) {
            // Same version
            if (isFromBuiltIn && !existingModule.isBuiltIn()) {
                // From built-in, mark the existing module as built-in
                mergedModules.remove(existingModule);
                mergedModules.add(createModuleConfig(existingModule, true));
            }
        }
        // If comparison < 0 (new version is lower), do nothing - keep the higher existing version

        return false;
    }

    // Create a map for latest modules to find the latest between built-in and remote
    private void processUpgradedModules() {
        // Collect the latest of the built-in and remote upgrades
        Map<String, ModuleInfo> latestModules = new HashMap<>();

        // Built-in goes first so that remote wins ties in compareAndUpdateLatestModule.
        addModulesToLatestMap(latestModules, builtInUpgradesNotSuperseded(),true);
        addModulesToLatestMap(latestModules, mergedToRemoteUpgrades,false);

        // Classify modules based on preload property
        ModuleClassification classification = classifyModules(latestModules);
        DebugLog.getInstance().info(StringDecoder.decode(14032) + classification.pendingRemoteUpdates.size() + StringDecoder.decode(14033));
        DebugLog.getInstance().info(StringDecoder.decode(14034) + classification.regularModules.size() + StringDecoder.decode(14033));

        // Process based on what needs remote loading
        if (!classification.pendingRemoteUpdates.isEmpty()) {
            loadRemoteUpdateModules(classification.pendingRemoteUpdates, classification.regularModules);
        } else {
            // With no preload remote modules, init finishes here, because loadRemoteUpdateModules
            // would never call back for an empty list.
            loadBuiltInModules(classification.regularModules);
            finishInit(true, StringDecoder.decode(14035));
        }
    }

    /**
     * Result of classifyModules: preload remote upgrades to fetch, and non-remote modules to load
     * from built-in.
     */
    public static class ModuleClassification {
        public final List<ModuleInfo> pendingRemoteUpdates;
        public final List<ModuleInfo> regularModules;

        public ModuleClassification(List<ModuleInfo> pendingRemoteUpdates, List<ModuleInfo> regularModules) {
            this.pendingRemoteUpdates = pendingRemoteUpdates;
            this.regularModules = regularModules;
        }
    }
}
