package com.brilalix.saillanguage.core;

import android.content.Context;

import com.brilalix.sail.cache.ModuleCache;
import com.brilalix.sail.debuglog.DebugLog;
import com.brilalix.sail.loader.BuiltInLoader;
import com.brilalix.sail.module.AppConfig;
import com.brilalix.sail.module.ModuleInfo;
import com.brilalix.sail.util.UrlBuilder;
import com.brilalix.sail.util.VersionComparator;
import com.brilalix.saillanguage.callback.SailLanguageCallback;
import com.brilalix.saillanguage.manager.SailCacheManager;
import com.brilalix.saillanguage.model.SailLangRequestTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

import org.json.JSONObject;

/**
 * Serves language packages per module from remote, cache or built-in. Concurrent requests for the
 * same module share one tracker.
 */
public class SailLanguagePkgDistributor {
    private final AppConfig config;
    private final SailInitModule sailInitModule;
    private final SailCacheManager sailCacheManager;
    private final BuiltInLoader builtInLoader;
    private final SailLanguageFetcher sailLanguageFetcher;
    /**
     * One tracker per module id while a request is in flight. It is removed on finish, so the next
     * request starts a new load.
     */
    private final Map<String, SailLangRequestTracker> requestTrackers = new ConcurrentHashMap<>();

    public SailLanguagePkgDistributor(Context context, AppConfig config, SailInitModule sailInitModule,
                                      SailLanguageFetcher sailLanguageFetcher)
    {
        this.config = config;
        this.sailInitModule = sailInitModule;
        this.sailLanguageFetcher = sailLanguageFetcher;

        this.sailCacheManager = sailInitModule.getCacheManager();
        this.builtInLoader = new BuiltInLoader(
                context,
                config.getBuiltInVersionPath()
        );
    }

    /**
     * If remote metadata has not yet succeeded, it is refetched first; the package lookup then
     * proceeds whatever the outcome. That refetch also re-runs SailInitModule's completion and its
     * init callback.
     */
    private void checkAndFetchRemoteMetaData(SailLangRequestTracker tracker, String moduleId, String language) {
        if(sailInitModule.isRemoteMetadataFetchedSuccessfully()) {
            proceedToGetLangPackage(moduleId, language, tracker);
            return;
        }

        DebugLog.getInstance().debug(StringDecoder.decode(18703));
        sailInitModule.fetchRemoteVersionMetadata(new SailLanguageCallback(){
            @Override
            public void onResult(Boolean success, String msg) {
                proceedToGetLangPackage(moduleId, language, tracker);
            }
        });
    }

    private void fetchRemoteLangPackage(String moduleId, String language, String langUrl, SailLangRequestTracker tracker) {
        sailLanguageFetcher.fetchLangPackage(langUrl, new SailLanguageCallback() {
            @Override
            public void onResult(Boolean success, String msg) {
                try {
                    if (success && msg != null) {
                        JSONObject langPkgJson = new JSONObject(msg);
                        sailCacheManager.save(moduleId, langPkgJson);
                        ModuleCache.getInstance().markLoaded(moduleId);
                        finishRequest(moduleId, tracker);
                        tracker.dispatchResult(true, langPkgJson, null);
                    } else {
                        // msg may be null here and is appended as text.
                        finishRequest(moduleId, tracker);
                        tracker.dispatchResult(false, null, StringDecoder.decode(6655) + msg);
                    }
                } catch (Exception e) {
                    finishRequest(moduleId, tracker);
                    tracker.dispatchResult(false, null, StringDecoder.decode(6656) + e.getMessage());
                } finally {
                    // In finally so the tracker is released even if parsing or dispatch throws.
                    finishRequest(moduleId, tracker);
                }
            }
        });
    }

    /**
     * Drops the tracker and then clears its loading flag, so a later getLangPackage creates a new
     * one. Called before the result is dispatched.
     */
    private void finishRequest(String moduleId, SailLangRequestTracker tracker) {
        synchronized (tracker) {
            requestTrackers.remove(moduleId, tracker);
            tracker.setLoading(false);
        }
    }

    private void proceedToGetLangPackage(String moduleId, String language, SailLangRequestTracker tracker)
    {
        try {
            ModuleInfo installModule = ModuleCache.getInstance().getInstalledModule(moduleId);
            ModuleInfo latestModule = ModuleCache.getInstance().getLatestModule(moduleId);
            if(shouldFetchRemotePackage(installModule, latestModule))
            {
                DebugLog.getInstance().info(StringDecoder.decode(18704) + moduleId);

                // Step 1.a - Build URL and fetch remote language package
                String langUrl = UrlBuilder.build(config.getVersionUrl(), latestModule.getUrl());
                // latestModule is non-null here, because shouldFetchRemotePackage returned true.
                fetchRemoteLangPackage(moduleId, language, langUrl, tracker);
            }
            else
            {
                // Step 1.b - Query from cache, callback to user if success
                JSONObject pkg = sailCacheManager.load(moduleId);
                if (pkg != null) {
                    finishRequest(moduleId, tracker);
                    tracker.dispatchResult(true, pkg, null);
                }
                else
                {
                    // Step 2.a - Otherwise retrieve from built-in
                    processLangPackageWithoutCache(moduleId, language, tracker);
                }
            }
        }
        catch (Exception e)
        {
            DebugLog.getInstance().error(StringDecoder.decode(18705) + e.getMessage());
            finishRequest(moduleId, tracker);
            tracker.dispatchResult(false, null, StringDecoder.decode(18706) + e.getMessage());
        }
    }

    private void processLangPackageWithoutCache(String moduleId, String language, SailLangRequestTracker tracker) {
        // A built-in package is returned but not saved to the cache; only its metadata is recorded
        // in ModuleCache.
        JSONObject builtInPkg = builtInLoader.loadJson(moduleId);
        if (builtInPkg != null) {
            // Record the built-in module info in ModuleCache
            ModuleCache.getInstance().putModule(moduleId,builtInLoader.loadMetadata().findModule(moduleId));

            // Callback & finish requests
            finishRequest(moduleId, tracker);
            tracker.dispatchResult(true, builtInPkg, null);
        }
        else {
            // Step 2.b - Return error if all fail
            finishRequest(moduleId, tracker);
            tracker.dispatchResult(false, null, StringDecoder.decode(18707));
        }
    }

    /**
     * Examples: installed 1.0 with latest 1.1 gives true. No installed version with latest 1.0
     * gives true. Equal versions, or no latest version, give false.
     */
    private boolean shouldFetchRemotePackage(ModuleInfo installedModule, ModuleInfo latestModule) {
        // If no installed version, then fetch from remote
        if (installedModule == null || installedModule.getVersion() == null) {
            return (latestModule != null && latestModule.getVersion() != null);
        }

        // If latest version exists, compare with installed version and installed version is lower
        return (latestModule != null && latestModule.getVersion() != null
                && VersionComparator.compare(latestModule.getVersion(), installedModule.getVersion()) > 0);
    }

    /**
     * Retrieve language package for specified module and language from remote, cache, or built-in.
     * <p>
     * Step 1 - Ensure remote metadata is fetched
     * Step 2 - Fetch from remote if a newer version exists
     * Step 3 - Otherwise load from cache, then from built-in
     * Step 4 - Return result to callback
     *
     * @param moduleId      the module ID to fetch language package for
     * @param language      the target language code
     * @param callback      the callback to receive the language package or error
     */
    public void getLangPackage(String moduleId, String language, SailLanguageCallback callback) {
        DebugLog.getInstance().info(StringDecoder.decode(18708) + moduleId + StringDecoder.decode(18709) + language);

        // Get or create request tracker
        SailLangRequestTracker tracker;
        while (true) {
            tracker = requestTrackers.computeIfAbsent(moduleId,key->new SailLangRequestTracker(moduleId));
            // The loading check and set form one step under the tracker lock. A caller arriving during
            // a load only adds its callback and receives the shared dispatched result.
            synchronized (tracker) {
                if (requestTrackers.get(moduleId) != tracker) {
                    continue;
                }
                if (tracker.isLoading()) {
                    // Add callback for concurrent requests
                    tracker.addCallback(callback, language);
                    DebugLog.getInstance().debug(StringDecoder.decode(18710) + moduleId + StringDecoder.decode(18711));
                    return;
                }
                // Start loading
                tracker.setLoading(true);
                tracker.addCallback(callback, language);
            }
            break;
        }

        // Ensure remote metadata is available before resolving the package
        checkAndFetchRemoteMetaData(tracker,moduleId, language);
    }
}
