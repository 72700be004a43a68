/*
 * Installs offline modules bundled as app assets when they are newer than the installed copy, then
 * cleans up and requests module metadata. handle merges the asset and installed module keys into
 * moduleSet and sets pendingCount to its size. Each key then decrements the count, either directly
 * in the loop or from the uncompress callbacks. At zero, onModuleFinished preloads the WebView
 * pools, deletes marker and offline files, drops stale registry entries and passes the metadata
 * request result to this node's callback.
 */
package com.brilalix.sail.feature.offline.chain;

import com.brilalix.sail.request.ChainRequest;
import com.brilalix.sail.base.util.SailUncompressUtil;
import com.brilalix.sail.status.ModuleStatusHelper;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.feature.container.SailWebViewFactory;
import com.brilalix.sail.feature.container.loader.MetaDataTaskPoolManager;
import com.brilalix.sail.feature.offline.bean.InstalledVersionInfo;
import com.brilalix.sail.feature.offline.manager.UpdateOfflineManager;
import com.brilalix.sail.model.ModuleEvent;
import com.brilalix.sail.offline.AssetModuleList;
import com.brilalix.sail.offline.VersionFileLocator;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.offlinedata.ModuleKey;
import com.brilalix.sail.offlinedata.SelectionInfo;
import com.brilalix.sail.pkginfo.PlaceholderModel;
import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.report.AssetFailureEvent;
import com.brilalix.sail.report.AssetSuccessEvent;
import com.brilalix.sail.uncompress.UncompressCallback;
import com.brilalix.sail.app.AppContext;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import decoder.StringDecoder;

public class ResourceReplaceNode extends ChainNode {

    /**
     * Union of asset and installed keys for the current run; onModuleFinished reuses it for
     * cleanup.
     */
    private Set<ModuleKey> moduleSet;
    /**
     * Keys not yet finished; atomic because uncompress callbacks may decrement it from other
     * threads.
     */
    private AtomicInteger pendingCount;

    public ResourceReplaceNode(OnChainNodeCallBack callback) {
        super(callback);
    }

    /**
     * Static bridge used by the anonymous UncompressCallback.
     */
    public static void finishModule(ResourceReplaceNode node) {
        node.onModuleFinished();
    }

    public void handle(ChainRequest request) {
        Logger2.logInfo(StringDecoder.decode(14651), StringDecoder.decode(14650) + request);
        this.request = request;

        // Asset modules map keys to SelectionInfo, while installed modules are keys only, so keys
        // that are only installed are finished without any work below.
        Map<ModuleKey, SelectionInfo> assetModules = AssetModuleList.getInstance().buildModuleMap();
        List<ModuleKey> installedModules = VersionRegistry.getInstance().listInstalledModules();

        moduleSet = new HashSet<>();
        if (assetModules != null) {
            moduleSet.addAll(assetModules.keySet());
        }
        if (installedModules != null && !installedModules.isEmpty()) {
            moduleSet.addAll(installedModules);
        }

        // Set to the full size before any finish call, so only the last decrement triggers the
        // final step. Example: with 3 keys, 2 finished in the loop and 1 installing, the count
        // reaches 0 when the uncompress finishes.
        pendingCount = new AtomicInteger(moduleSet.size());

        // Empty set: decrementAndGet gives -1, which is not above 0, so the final cleanup and
        // metadata request still run.
        if (moduleSet.isEmpty()) {
            onModuleFinished();
            return;
        }

        for (ModuleKey key : moduleSet) {
            String label = key.moduleName;
            String source = key.moduleId;

            // A non-empty WebView factory or registered update callbacks make the registry lookup
            // happen; otherwise installedVersion stays null.
            boolean hasContainer = !SailWebViewFactory.getInstance(AppContext.getContext()).isEmpty();

            InstalledVersionInfo installedVersion = null;
            if (hasContainer || UpdateOfflineManager.getInstance().hasCallbacks(label, source)) {
                installedVersion = VersionRegistry.getInstance().checkForUpdate(label, source);
            }

            // Installed-only modules have no asset entry and count as finished at once.
            SelectionInfo assetModuleInfo = assetModules != null ? assetModules.get(key) : null;
            if (assetModuleInfo == null) {
                onModuleFinished();
                continue;
            }

            // Installs when the asset is due and newer. Example: asset start 5 against installed
            // version 4 installs, while against 5 it only marks the module done.
            if (ModuleStatusHelper.shouldUpdate(assetModuleInfo) &&
                    (installedVersion == null || assetModuleInfo.start > installedVersion.version)) {
                installAsset(assetModuleInfo);
            } else {
                ModuleStatusHelper.markDone(assetModuleInfo);
                onModuleFinished();
            }
        }
        Logger2.logInfo(StringDecoder.decode(14651), StringDecoder.decode(14652));
    }

    /**
     * Unpacks config.extra from the app assets into the new-info location for label and source;
     * completion moves it into the installed location.
     */
    private void installAsset(final SelectionInfo config) {
        Logger2.logInfo(StringDecoder.decode(14649), StringDecoder.decode(14648) + config);
        File tmpInfo = VersionFileLocator.getInstance().getNewInfoFile(config.label, config.source);
        final long startTime = System.currentTimeMillis();
        SailUncompressUtil.getInstance().uncompressAsset(
                AppContext.getContext(),
                config.extra,
                tmpInfo.getAbsolutePath(),
                new UncompressCallback() {
                    @Override
                    public void onComplete(String path) {
                        Logger.i(StringDecoder.decode(2460), String.format(StringDecoder.decode(2459), config.source, path));

                        // Removes the marker, calls renameInstalledFile, then moves the new file
                        // into place. If the last rename fails, a failure event is reported and
                        // the registry is not updated.
                        File infoFile = VersionFileLocator.getInstance().getInstalledInfoFile(config.label, config.source);
                        VersionFileLocator.getInstance().deleteMarkerFile(config.label, config.source);
                        VersionFileLocator.getInstance().renameInstalledFile(config.label, config.source);
                        if (!tmpInfo.renameTo(infoFile)) {
                            int failDuration = (int) (System.currentTimeMillis() - startTime);
                            Stater.getInstance().report(new AssetFailureEvent(config.label, config.source, config.start + StringDecoder.decode(2465), failDuration, "rename failed"));
                            finishModule(ResourceReplaceNode.this);
                            return;
                        }

                        // The registry version and status are updated only after the files are in
                        // place.
                        VersionRegistry.getInstance().recordInstalledVersion(config.label, config.source, config.start);
                        ModuleStatusHelper.markDone(config);

                        int duration = (int) (System.currentTimeMillis() - startTime);
                        // Elapsed milliseconds are cast to int, and the version text is start
                        // followed by a decoded suffix.
                        Stater.getInstance().report(new AssetSuccessEvent(config.label, config.source, config.start + StringDecoder.decode(2461), duration));

                        // end 99 also posts a ModuleEvent carrying that value on the EventBus.
                        if (config.end == 99) {
                            EventBus.getInstance().post(StringDecoder.decode(2462), new ModuleEvent(config.label, config.source, config.end));
                        }
                        // Each path of both callbacks calls finishModule exactly once, so
                        // pendingCount counts down once per installed asset.
                        finishModule(ResourceReplaceNode.this);
                    }

                    @Override
                    public void onError(String error) {
                        Logger.e(StringDecoder.decode(2464), String.format(StringDecoder.decode(2463), config.source, error));
                        int duration = (int) (System.currentTimeMillis() - startTime);
                        Stater.getInstance().report(new AssetFailureEvent(config.label, config.source, config.start + StringDecoder.decode(2465), duration, error));
                        finishModule(ResourceReplaceNode.this);
                    }
                }
        );
    }

    /**
     * Only the call that brings the count to 0 or below continues; earlier calls return at once.
     */
    private void onModuleFinished() {
        if (pendingCount.decrementAndGet() > 0) {
            return;
        }

        Logger.i(StringDecoder.decode(14647), String.format(StringDecoder.decode(14646)));
        SailWebViewFactory.getInstance(AppContext.getContext()).preloadAllPools();

        // For each key, marker and offline files are deleted. The registry entry is removed when
        // it has no version or when no installed info file exists for its groupId and moduleId.
        for (ModuleKey key : moduleSet) {
            VersionFileLocator.getInstance().deleteMarkerFile(key.moduleName, key.moduleId);
            VersionFileLocator.getInstance().deleteOfflineFile(key.moduleName, key.moduleId);

            InstalledVersionInfo installedInfo = VersionRegistry.getInstance().getInstalledVersion(key.moduleName, key.moduleId);
            if (installedInfo == null ||
                    !VersionFileLocator.getInstance().hasInstalledInfo(installedInfo.groupId, key.moduleId)) {
                VersionRegistry.getInstance().removeInstalledVersion(key.moduleName, key.moduleId);
            }
        }

        // The chain result comes from this metadata request: its success or error is passed
        // unchanged to this node's callback, if there is one.
        MetaDataTaskPoolManager.getInstance().requestMetaData(MetaDataTaskPoolManager.SourceFrom.SDK, AppContext.getUserInfo().getAppCode(), new OnChainNodeCallBack() {
            @Override
            public void onSuccess(PlaceholderModel placeholderModel) {
                if (callback != null) {
                    callback.onSuccess(placeholderModel);
                }
            }

            @Override
            public void onError(ChainException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }
}
