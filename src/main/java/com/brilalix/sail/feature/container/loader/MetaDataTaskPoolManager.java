/*
 * Merges overlapping metadata requests into one run. The first caller builds a ConfigRequest from
 * the installed modules and runs a ConfigNode on a single background thread. Callers that arrive
 * during that run are queued, and all of them receive the same result or error. The requesting and
 * synced flags and the queue are changed under the instance lock. An OPEN_PAGE caller is answered
 * at once with a new PlaceholderModel when synchronous offline-page mode is off or a sync has
 * already produced a non-null result.
 */
package com.brilalix.sail.feature.container.loader;

import com.brilalix.sail.chainmodel.KeyEntry;
import com.brilalix.sail.request.ConfigRequest;
import com.brilalix.sail.offline.VersionFileLocator;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.offlinedata.ModuleKey;
import com.brilalix.sail.feature.offline.bean.InstalledVersionInfo;
import com.brilalix.sail.feature.offline.chain.ChainException;
import com.brilalix.sail.feature.offline.chain.ChainNode;
import com.brilalix.sail.feature.offline.chain.ConfigNode;
import com.brilalix.sail.pkginfo.PlaceholderModel;
import com.brilalix.sail.app.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MetaDataTaskPoolManager {

    /**
     * volatile, together with the double-checked lock in getInstance, makes every thread see a
     * fully built single instance.
     */
    private static volatile MetaDataTaskPoolManager instance;
    /**
     * One thread runs the ConfigNode chains one after another, away from the caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean synced;
    private boolean requesting;
    /**
     * Holds callers waiting for the run in progress. The completion handlers copy it and clear it
     * before they invoke anyone.
     */
    private List<ChainNode.OnChainNodeCallBack> callbacks = new ArrayList<>();

    public static MetaDataTaskPoolManager getInstance() {
        if (instance == null) {
            synchronized (MetaDataTaskPoolManager.class) {
                if (instance == null) {
                    instance = new MetaDataTaskPoolManager();
                }
            }
        }
        return instance;
    }

    public boolean isSynced() {
        return synced;
    }

    public enum SourceFrom {
        OPEN_PAGE,
        QUERY_META,
        SDK
    }

    private MetaDataTaskPoolManager() {
    }

    /**
     * Being synchronized makes the check and set of requesting atomic, so only one run starts at a
     * time. A null callback still starts a run but is never answered.
     */
    public synchronized void requestMetaData(SourceFrom sourceFrom, String appCodeParam, ChainNode.OnChainNodeCallBack callback) {
        if (sourceFrom == SourceFrom.OPEN_PAGE) {
            if (!AppContext.getInstance().isSetSynOfflinePageMode() || synced) {
                if (callback != null) {
                    callback.onSuccess(new PlaceholderModel());
                }
                return;
            }
        }
        // A non-OPEN_PAGE source, or OPEN_PAGE with sync mode on and no sync yet, reaches this
        // point. While a run is in progress the caller only joins the queue.
        if (requesting) {
            if (callback != null) {
                callbacks.add(callback);
            }
            return;
        }
        requesting = true;
        // A module is kept in the request only when the registry has its installed version and
        // VersionFileLocator reports installed info for it. Otherwise its registry entry is
        // removed, so later requests skip it.
        List<ModuleKey> moduleKeys = VersionRegistry.getInstance().listInstalledModules();
        ConfigRequest request = new ConfigRequest();
        request.appCode = appCodeParam;
        // OPEN_PAGE and QUERY_META both count as not from the SDK; only SDK sets false.
        request.notFromSdk = sourceFrom != SourceFrom.SDK;
        request.keyEntries = new ArrayList<>();
        for (ModuleKey key : moduleKeys) {
            InstalledVersionInfo info = VersionRegistry.getInstance().getInstalledVersion(key.groupId, key.moduleId);
            if (info != null && VersionFileLocator.getInstance().hasInstalledInfo(info.groupId, key.moduleId)) {
                KeyEntry entry = new KeyEntry(info.groupId, key.moduleId, info.version);
                request.keyEntries.add(entry);
            }  else {
                VersionRegistry.getInstance().removeInstalledVersion(key.groupId, key.moduleId);
            }
        }

        ConfigNode configNode = new ConfigNode(new ChainNode.OnChainNodeCallBack() {
            @Override
            public void onSuccess(PlaceholderModel result) {
                // synced becomes true only for a non-null result. The caller that started the
                // request is answered before queued callers, and the queue is emptied before they are called.
                List<ChainNode.OnChainNodeCallBack> pending;
                synchronized (MetaDataTaskPoolManager.this) {
                    requesting = false;
                    if (result != null) {
                        synced = true;
                    }
                    pending = new ArrayList<>(callbacks);
                    callbacks.clear();
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
                for (ChainNode.OnChainNodeCallBack cb : pending) {
                    cb.onSuccess(result);
                }
            }

            @Override
            public void onError(ChainException e) {
                // Same hand-off as onSuccess, but synced is left unchanged, so a later OPEN_PAGE
                // request in sync mode starts a new run.
                List<ChainNode.OnChainNodeCallBack> pending;
                synchronized (MetaDataTaskPoolManager.this) {
                    requesting = false;
                    pending = new ArrayList<>(callbacks);
                    callbacks.clear();
                }
                if (callback != null) {
                    callback.onError(e);
                }
                for (ChainNode.OnChainNodeCallBack cb : pending) {
                    cb.onError(e);
                }
            }
        });
        // handle runs on the executor thread after this method has released the lock, so new
        // callers can queue while the chain is working.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                configNode.handle(request);
            }
        });
    }
}
