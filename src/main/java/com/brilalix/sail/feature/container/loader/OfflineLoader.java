/*
 * Opens a module page for a PageView and chooses between the installed offline package, the online
 * page and an error page. loadPage shows loading and asks MetaDataTaskPoolManager for metadata; a
 * non-null result leads to loadModule. loadModule reads the cached ConfigResponse and sorts
 * modules into skipped, activated or to-download. It then opens a page at once or downloads the
 * modules and decides when the last download reports. The finished flag and a 5000 ms main-thread
 * timeout let openOffline and openErrorPage deliver only the first guarded outcome. needsUpdate
 * and reloadIfChanged compare configured and installed versions.
 */
package com.brilalix.sail.feature.container.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brilalix.sail.webview.LoadState;
import com.brilalix.sail.page.ModuleInfo;
import com.brilalix.sail.page.PageView;
import com.brilalix.sail.helper.WebResourceUtils;
import com.brilalix.sail.offline.OfflineConfigHolder;
import com.brilalix.sail.offline.VersionFileLocator;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.feature.offline.PushPageUtil;
import com.brilalix.sail.feature.offline.bean.InstalledVersionInfo;
import com.brilalix.sail.feature.offline.bean.NewVersionInfo;
import com.brilalix.sail.feature.offline.chain.ChainException;
import com.brilalix.sail.feature.offline.chain.ChainNode;
import com.brilalix.sail.feature.offline.chain.net.ConfigResponse;
import com.brilalix.sail.feature.offline.chain.net.ModuleMetaData;
import com.brilalix.sail.feature.offline.manager.UpdateOfflineManager;
import com.brilalix.sail.pkginfo.PlaceholderModel;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.NetworkChecker;
import com.brilalix.sail.util.PathUtils;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import decoder.StringDecoder;

public class OfflineLoader {

    public static Set loadingKeys = new HashSet();
    /**
     * Posts the download timeout on the main thread; loadModule cancels any pending one before
     * each new load.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once an outcome has reached the PageView. openOffline and openErrorPage do nothing while
     * it is true, and loadModule clears it at the start of each load.
     */
    private boolean finished = false;

    /**     * 检查离线包是否安装
     */
    private boolean isOfflineInstalled(String urlGroup, String moduleName) {
        // A package counts as installed only if the info file that VersionFileLocator names for
        // this group and module exists.
        String configFilePath = VersionFileLocator.getInstance().getInstalledInfoFile(urlGroup, moduleName)
                .getAbsolutePath();
        return new File(configFilePath).exists();
    }

    /**
     * Used by the download callbacks, which can fire late. The guard lets only the first outcome
     * hide loading and open the page.
     */
    private void openOffline(String urlGroup, String blockPath, String middleUrl, PageView callBack) {
        if (!finished) {
            finished = true;
            callBack.hideLoading();
            String tempUrl = PathUtils.buildPath(urlGroup, blockPath, middleUrl);
            Logger2.logInfo(StringDecoder.decode(19838), StringDecoder.decode(19837) + tempUrl);
            callBack.openOffline(urlGroup, blockPath, middleUrl, tempUrl);
        }
    }

    /**     * 开启一个模块包的离线包流程
     */
    public void loadPage(String urlGroup, String blockPath, String middleUrl, PageView callBack) {
        // With an empty group or block path, or no callback, the method returns before loading is
        // shown and nothing is opened.
        if (TextUtils.isEmpty(urlGroup) || TextUtils.isEmpty(blockPath) || callBack == null) {
            return;
        }
        callBack.showLoading();
        // For OPEN_PAGE with sync mode off, or after an earlier successful sync, this callback
        // runs at once on the calling thread with a non-null model, so loadModule runs directly.
        MetaDataTaskPoolManager.getInstance().requestMetaData(
                MetaDataTaskPoolManager.SourceFrom.OPEN_PAGE,
                AppContext.getInstance().getAppCode(),
                new ChainNode.OnChainNodeCallBack() {

                    @Override
                    public void onSuccess(PlaceholderModel result) {
                        // A null result means the metadata run produced nothing, so the error page
                        // for the built path opens instead of the module.
                        if (result != null) {
                            loadModule(urlGroup, blockPath, middleUrl, callBack);
                        } else {
                            String url = PathUtils.buildPath(urlGroup, blockPath, middleUrl);
                            callBack.openErrorPage(urlGroup, blockPath, middleUrl, url);
                            callBack.hideLoading();
                        }
                    }

                    @Override
                    public void onError(ChainException e) {
                        callBack.hideLoading();
                        String url = PathUtils.buildPath(urlGroup, blockPath, middleUrl);
                        callBack.openErrorPage(urlGroup, blockPath, middleUrl, url);
                        callBack.hideLoading();

                    }
                });
    }

    /**
     * Looks up the module's entry in the config. If no ModuleInfo can be built or its path is
     * empty, the error page opens; otherwise middleUrl is joined with the module path and opened
     * online.
     */
    private void openPage(ConfigResponse configResponse, String urlGroup, String blockPath,
                          String middleUrl, PageView callBack) {
        ModuleInfo moduleInfo = PushPageUtil.buildPageInfo(
                urlGroup, blockPath, OfflineConfigHolder.getInstance().findModule(configResponse, urlGroup, blockPath));
        if (moduleInfo == null || TextUtils.isEmpty(moduleInfo.path)) {
            String url = PathUtils.buildPath(urlGroup, blockPath, middleUrl);
            callBack.openErrorPage(urlGroup, blockPath, middleUrl, url);
            return;
        }
        String page = PushPageUtil.joinUrl(middleUrl, moduleInfo.path);
        // If joinUrl yields an empty string, nothing is opened and loading state is left as the
        // caller set it.
        if (!TextUtils.isEmpty(page)) {
            callBack.openOnline(urlGroup, blockPath, page);
        }
    }

    /**
     * Same guard as openOffline, so a timeout after a download outcome (or the reverse) does
     * nothing.
     */
    private void openErrorPage(String urlGroup, String blockPath, String middleUrl, PageView callBack) {
        if (!finished) {
            finished = true;
            callBack.hideLoading();
            Logger2.logInfo(StringDecoder.decode(19835), StringDecoder.decode(19836));
            String url = PathUtils.buildPath(urlGroup, blockPath, middleUrl);
            callBack.openErrorPage(urlGroup, blockPath, middleUrl, url);
        }
    }

    /**
     * Builds a ModuleInfo for each module the config holder lists for update, passing moduleName
     * and moduleId as group and block. Entries that yield null are dropped, and a null or empty
     * list gives an empty result.
     */
    private List collectModules(ConfigResponse configResponse) {
        List modules = new ArrayList();
        List<ModuleMetaData> list = OfflineConfigHolder.getInstance().getUpdateModules(configResponse);
        if (list != null && !list.isEmpty()) {
            for (ModuleMetaData data : list) {
                ModuleInfo info = PushPageUtil.buildPageInfo(data.moduleName, data.moduleId, data);
                if (info != null) {
                    modules.add(info);
                }
            }
        }
        return modules;
    }

    /**
     * Same as collectModules, but limited to the modules that getUpdateModulesByName returns for
     * urlGroup.
     */
    private List collectModulesByGroup(ConfigResponse configResponse, String urlGroup) {
        List modules = new ArrayList();
        List<ModuleMetaData> list = OfflineConfigHolder.getInstance().getUpdateModulesByName(configResponse, urlGroup);
        if (list != null && !list.isEmpty()) {
            for (ModuleMetaData data : list) {
                ModuleInfo info = PushPageUtil.buildPageInfo(data.moduleName, data.moduleId, data);
                if (info != null) {
                    modules.add(info);
                }
            }
        }
        return modules;
    }

    /**
     * Reloads webView when the cached config shows no pending difference. It does nothing without
     * a group, block path, state, webView or cached config.
     */
    public void reloadIfChanged(String urlGroup, String blockPath, String middleUrl, final LoadState state, final WebView webView) {
        if (!TextUtils.isEmpty(urlGroup) && !TextUtils.isEmpty(blockPath) && state != null && webView != null) {
            String logMsg = StringDecoder.decode(19849) + urlGroup + StringDecoder.decode(19850) + blockPath + StringDecoder.decode(19850) + middleUrl;
            Logger2.logInfo(StringDecoder.decode(19851), logMsg);
            ConfigResponse configResponse = OfflineConfigHolder.getInstance().loadConfig();
            if (configResponse == null) {
                return;
            }
            boolean hasUpdates = false;
            // For any state other than 1, a single listed module whose versionPatch differs from
            // versionMajor cancels the reload. For example, pairs (3,3) and (4,4) reload, but
            // (5,3) returns; an empty list also reloads.
            if (state.state != 1) {
                List<ModuleInfo> modules = collectModules(configResponse);
                for (ModuleInfo info : modules) {
                    if (info.versionPatch != info.versionMajor) {
                        return;
                    }
                }
                hasUpdates = true;
            } else {
                // For state 1, a reload happens when the module has no installed version, has no
                // config entry, or its installed version equals the config priority.
                InstalledVersionInfo installVersionInfo = VersionRegistry.getInstance().getInstalledVersion(urlGroup, blockPath);
                ModuleMetaData data = OfflineConfigHolder.getInstance().findModule(configResponse, urlGroup, blockPath);
                if (installVersionInfo == null || data == null || installVersionInfo.version == data.priority) {
                    hasUpdates = true;
                }
            }
            if (hasUpdates) {
                Logger.i(String.format(StringDecoder.decode(19852), urlGroup, blockPath));
                webView.reload();
            }
        }
    }

    /**
     * Decides whether a module must be downloaded. Null metadata gives false and a module that is
     * not installed gives true. State 0 needs a higher priority: priority 5 over installed 4 is
     * true, and priority 5 over installed 6 is false. State 1 accepts any difference, lower
     * priority included. Other states give false.
     */
    public static boolean needsUpdate(ModuleMetaData moduleMetaData) {
        if (moduleMetaData == null) {
            return false;
        }
        InstalledVersionInfo installVersionInfo = VersionRegistry.getInstance().getInstalledVersion(moduleMetaData.moduleName, moduleMetaData.moduleId);
        if (installVersionInfo == null) {
            return true;
        }
        if (moduleMetaData.moduleState == 0) {
            if (moduleMetaData.priority > installVersionInfo.version) {
                return true;
            }
        } else if (moduleMetaData.moduleState == 1) {
            if (installVersionInfo.version != moduleMetaData.priority) {
                return true;
            }
        }
        return false;
    }

    private void loadModule(String urlGroup, String blockPath, String middleUrl, PageView callBack) {
        String tag = StringDecoder.decode(19841);
        Logger2.logInfo(tag, StringDecoder.decode(19839) + urlGroup + StringDecoder.decode(19840) + blockPath + StringDecoder.decode(19840) + middleUrl);
        // 三元组
        String versionLocalGroup = urlGroup;
        String versionLocalModule = blockPath;
        String logo = middleUrl;

        InstalledVersionInfo installedVersionInfo = VersionRegistry.getInstance().getInstalledVersion(urlGroup, blockPath);
        // Starts from a fixed prefix and appends the installed version when there is one. The
        // value is used only in log messages.
        String curVersionGroup = StringDecoder.decode(19842);
        if (installedVersionInfo != null) {
            curVersionGroup += installedVersionInfo.version;
        }

        // Cancels a timeout left by an earlier load on this loader before finished is cleared.
        // Otherwise the old timer could open the error page over the new load.
        mainHandler.removeCallbacksAndMessages(null);
        finished = false;
        ConfigResponse configResponse = OfflineConfigHolder.getInstance().loadConfig();
        // Without a cached config, the answer comes from disk alone: the offline page if the
        // package is installed, else the error page. finished is set so later guarded calls do
        // nothing.
        if (configResponse == null) {
            String url = PathUtils.buildPath(urlGroup, blockPath, middleUrl);
            Logger.i(StringDecoder.decode(19843),
                    String.format(StringDecoder.decode(19844), versionLocalGroup, versionLocalModule, curVersionGroup));
            finished = true;
            callBack.hideLoading();
            if (this.isOfflineInstalled(urlGroup, blockPath)) {
                callBack.openOffline(urlGroup, blockPath, middleUrl, url);
            } else {
                callBack.openErrorPage(urlGroup, blockPath, middleUrl, url);
            }
            return;
        }

        // When WebResourceUtils reports the module enabled in this config, the online page opens
        // directly and no versions are checked.
        if (WebResourceUtils.isModuleEnabled(urlGroup, blockPath, configResponse)) {
            callBack.hideLoading();
            openPage(configResponse, urlGroup, blockPath, middleUrl, callBack);
            return;
        }

        // The candidates are the group's modules listed for update plus the requested module's own
        // entry when one can be built.
        List<ModuleInfo> modules = collectModulesByGroup(configResponse, urlGroup);
        ModuleInfo info = PushPageUtil.buildPageInfo(
                urlGroup, blockPath, OfflineConfigHolder.getInstance().findModule(configResponse, urlGroup, blockPath));
        if (info != null) {
            modules.add(info);
        }

        // 拼接线上版本
        String serverVersionGroup = StringDecoder.decode(19842);
        if (info != null) {
            serverVersionGroup += info.versionPatch;
        }

        // Each candidate is handled in one of three ways. If versionPatch equals versionMajor it
        // is skipped. If versionMinor equals versionPatch, the registry's new version is activated
        // without a download. Otherwise it is downloaded when needsUpdate agrees. For example,
        // major 3, minor 4, patch 4 is activated, and major 3, minor 2, patch 4 goes to
        // needsUpdate.
        List<ModuleInfo> filterList = new ArrayList<>();
        for (ModuleInfo module : modules) {
            if (module.versionPatch == module.versionMajor) {
                continue;
            }
            if (module.versionMinor == module.versionPatch) {
                NewVersionInfo newVersionInfo = VersionRegistry.getInstance().getNewVersion(module.name, module.url);
                VersionRegistry.getInstance().activateNewVersion(newVersionInfo);
                continue;
            }
            if (needsUpdate(module.metaData)) {
                // 存在版本差异的模块，需要更新
                filterList.add(module);
            }
        }
        // With nothing to download, the installed offline package opens, or the online page when
        // none is installed, and finished is set afterwards.
        if (filterList.isEmpty()) {
            // 版本版本号一致，没有更新的模块
            if (finished) {
                return;
            }
            String url = PathUtils.buildPath(urlGroup, blockPath, middleUrl);
            Logger.i(StringDecoder.decode(19843),
                    String.format(StringDecoder.decode(19845), versionLocalGroup, versionLocalModule, curVersionGroup,
                            serverVersionGroup));
            callBack.hideLoading();
            if (this.isOfflineInstalled(urlGroup, blockPath)) {
                callBack.openOffline(urlGroup, blockPath, middleUrl, url);
            } else {
                openPage(configResponse, urlGroup, blockPath, middleUrl, callBack);
            }
            this.finished = true;
            return;
        }
        // When the requested module has an online path, that page opens now and finished is set.
        // The downloads below still run, but their final openOffline or openErrorPage call is then
        // ignored.
        if (info != null && !TextUtils.isEmpty(info.path)) {
            Logger.i(
                    String.format(StringDecoder.decode(19846), versionLocalGroup, versionLocalModule, curVersionGroup, serverVersionGroup,
                            info.path));
            String url = PushPageUtil.joinUrl(middleUrl, info.path);
            callBack.hideLoading();
            callBack.openOnline(urlGroup, blockPath, url);
            finished = true;
        }
        // dealCount counts successes and failures together, and the callback that brings it to
        // totalCount decides the outcome. For example, with 3 downloads, if two succeed and then
        // one fails, the failure reaches 3 and opens the error page. If the failure comes first,
        // the last success opens the offline page.
        int totalCount = filterList.size();
        final AtomicInteger dealCount = new AtomicInteger(0);
        final String curVersionString = curVersionGroup;
        final String serverNewVersionString = serverVersionGroup;
        // Only when no page is open yet. After 5000 ms the error page opens, unless the last
        // download callback opened the offline page first. A new load cancels the timer; otherwise
        // finished turns its late run into a no-op.
        if (!finished) {
            // 5秒延时，表示下载最长等待时间
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.e(String.format(StringDecoder.decode(13450),
                            versionLocalGroup, versionLocalModule, curVersionString, serverNewVersionString));
                    openErrorPage(versionLocalGroup, versionLocalModule, logo, callBack);
                }
            }, 5000);
        }

        // Without a network no download starts. The timer posted above, if any, then opens the
        // error page after 5000 ms.
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        Logger2.logInfo(tag, StringDecoder.decode(19847) + totalCount);
        for (ModuleInfo moduleInfo : filterList) {
            Logger2.logInfo(tag, StringDecoder.decode(19848) + moduleInfo);
            // Each module is downloaded with the signature from the same ConfigResponse its
            // metadata came from.
            UpdateOfflineManager.getInstance().downloadModule(
                    moduleInfo.metaData,
                    configResponse.signature,
                    new UpdateOfflineManager.UpdateCallback() {
                        @Override
                        public void onSuccess(String urlGroup, String name) {
                            String logMsg = StringDecoder.decode(13435) + urlGroup + StringDecoder.decode(13436) + name;
                            Logger2.logInfo(StringDecoder.decode(13437), logMsg);
                            if (dealCount.incrementAndGet() == totalCount) {
                                Logger.i(String.format(StringDecoder.decode(13438),
                                        versionLocalGroup, versionLocalModule, curVersionString, serverNewVersionString));
                                openOffline(versionLocalGroup, blockPath, middleUrl, callBack);
                            }
                        }

                        @Override
                        public void onFailure(String urlGroup, String name, Exception e) {
                            String logMsg = StringDecoder.decode(13430)
                                    + urlGroup + StringDecoder.decode(13431)
                                    + name + StringDecoder.decode(13432)
                                    + e.getMessage();
                            Logger2.logInfo(StringDecoder.decode(13433), logMsg);
                            if (dealCount.incrementAndGet() == totalCount) {
                                Logger.e(String.format(StringDecoder.decode(13434),
                                        urlGroup, name, curVersionString, serverNewVersionString));
                                openErrorPage(versionLocalGroup, blockPath, middleUrl, callBack);
                            }
                        }
                    }
            );
        }
    }
}
