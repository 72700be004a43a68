/*
 * Runs module downloads so that concurrent requests for the same module name and id share one
 * download. The first request registers a callback list and starts the download. Later requests
 * only append their callbacks until it finishes. downloadModule builds a DownloadNodeRequest with
 * the module's valid files sorted by version and runs a DownloadChainNode on the executor.
 * Completion takes and removes the module's callback list under the lock, notifies each callback,
 * and reports a success or failure stat.
 */
package com.brilalix.sail.feature.offline.manager;

import android.text.TextUtils;

import com.brilalix.sail.base.executor.SailExecutor;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.feature.offline.bean.InstalledVersionInfo;
import com.brilalix.sail.feature.offline.chain.ChainException;
import com.brilalix.sail.feature.offline.chain.ChainNode;
import com.brilalix.sail.feature.offline.chain.DownloadChainNode;
import com.brilalix.sail.feature.offline.chain.net.MetaData;
import com.brilalix.sail.feature.offline.chain.net.ModuleMetaData;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.pkginfo.PlaceholderModel;
import com.brilalix.sail.request.DownloadNodeRequest;
import com.brilalix.sail.stat.FailureStat;
import com.brilalix.sail.stat.SuccessStat;
import com.brilalix.sail.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

public class UpdateOfflineManager {
    private static volatile UpdateOfflineManager instance;
    /**
     * An entry exists exactly while a download for that module key is in progress. Its list may be
     * empty when the first request passed a null callback.
     */
    private Map<String, List<UpdateCallback>> callbackMap = Collections.synchronizedMap(new HashMap<>());

    public static UpdateOfflineManager getInstance() {
        if (instance == null) {
            synchronized (UpdateOfflineManager.class) {
                if (instance == null) {
                    instance = new UpdateOfflineManager();
                }
            }
        }
        return instance;
    }

    private UpdateOfflineManager() {
    }

    private synchronized void removeCallbacks(String moduleName, String moduleId) {
        String key = moduleName+StringDecoder.decode(1806)+moduleId;
        callbackMap.remove(key);
    }

    /**
     * Returns false while a download is running if every request so far passed a null callback,
     * since the list exists but is empty.
     */
    public synchronized boolean hasCallbacks(String moduleName, String moduleId) {
        return getCallbacks(moduleName, moduleId) != null && !getCallbacks(moduleName, moduleId).isEmpty();
    }

    /**
     * 如果已经存在key，则加入本次callback到callbackMap中，待完成后直接回调
     * 如果不存在key，则put进callbackMap
     * @return key是否已存在
     */
    private boolean registerCallback(String moduleName, String moduleId, UpdateCallback callback) {
        // Reentrant on the instance monitor, which downloadModule already holds, so the
        // check-then-put is atomic with the rest of the request setup.
        synchronized (this) {
            String key = moduleName+StringDecoder.decode(1806)+moduleId;
            if (!callbackMap.containsKey(key)) {
                List<UpdateCallback> callbacks = new ArrayList<>();
                if (callback != null) {
                    callbacks.add(callback);
                }
                callbackMap.put(key, callbacks);
                return false;
            } else {
                if (callback != null) {
                    List<UpdateCallback> callbacks = callbackMap.get(key);
                    callbacks.add(callback);
                }
                return true;
            }
        }
    }

    private synchronized List<UpdateCallback> getCallbacks(String moduleName, String moduleId) {
        String key = moduleName+StringDecoder.decode(1806)+moduleId;
        return callbackMap.get(key);
    }

    /**
     * Rejects a missing module, an empty name or id, or a null or empty file list at once, without
     * registering anything. The whole setup runs under the lock, but the download itself is handed
     * to the executor.
     */
    public void downloadModule(ModuleMetaData moduleInfo, byte[] publicKey, UpdateCallback callback) {
        synchronized (this) {
            if (moduleInfo == null || TextUtils.isEmpty(moduleInfo.moduleName) || TextUtils.isEmpty(moduleInfo.moduleId) || moduleInfo.files == null || moduleInfo.files.isEmpty()) {
                if (callback != null) {
                    callback.onFailure(StringDecoder.decode(1812), StringDecoder.decode(1813), new Exception(StringDecoder.decode(1811)));
                }
                return;
            }

            // A true result means a download for this module is already running, so the callback
            // has been queued for it and no second download starts.
            boolean isRegister = registerCallback(moduleInfo.moduleName, moduleInfo.moduleId, callback);
            if (isRegister) {
                return;
            }

            long startTime = System.currentTimeMillis();

            //获取本地版本信息
            InstalledVersionInfo installedVersionInfo = VersionRegistry.getInstance().getInstalledVersion(moduleInfo.moduleName, moduleInfo.moduleId);

            DownloadNodeRequest downloadNodeRequest = new DownloadNodeRequest();
            downloadNodeRequest.createTime = System.currentTimeMillis();
            downloadNodeRequest.moduleId = moduleInfo.moduleId;
            downloadNodeRequest.moduleName = moduleInfo.moduleName;
            downloadNodeRequest.publicKey = publicKey;

            // -1 marks that no version of the module is installed.
            downloadNodeRequest.installedVersion = installedVersionInfo == null ? -1 : installedVersionInfo.version;//记录本地已安装的版本号
            downloadNodeRequest.priority = moduleInfo.priority;
            downloadNodeRequest.moduleType = moduleInfo.moduleType;

            downloadNodeRequest.checkSumMap = new HashMap<>();
            downloadNodeRequest.fileUrlMap = new HashMap<>();
            downloadNodeRequest.fileUrlList = new ArrayList<>();
            // Keyed by file name; a repeated name overwrites earlier map entries but still adds
            // another element to fileUrlList.
            Map<String, Integer> urlVerionMap = new HashMap<>();//暂存文件下载url和文件版本的映射，便于url下载顺序的排列
            for (MetaData metaData : moduleInfo.files) {
                // Files missing a name, checksum or URL are skipped, so the request only carries
                // fully described files.
                if (TextUtils.isEmpty(metaData.fileName) || TextUtils.isEmpty(metaData.checksum) || TextUtils.isEmpty(metaData.downloadUrl)) {
                    continue;
                }
                Logger2.logDebug(StringDecoder.decode(1809), StringDecoder.decode(1808)+metaData);
                downloadNodeRequest.checkSumMap.put(metaData.fileName, metaData.checksum);
                downloadNodeRequest.fileUrlMap.put(metaData.fileName, metaData.downloadUrl);
                downloadNodeRequest.fileUrlList.add(metaData.fileName);
                urlVerionMap.put(metaData.fileName, metaData.version);
            }
            //按文件版本排序
            downloadNodeRequest.fileUrlList.sort(new Comparator<String>() {
                @Override
                public int compare(String fileName1, String fileName2) {
                    return Integer.compare(urlVerionMap.get(fileName1), urlVerionMap.get(fileName2));
                }
            });
            // When every file was skipped, notifyFailure also removes the registration made above.
            // Without it, the key would stay and later requests would only queue callbacks and
            // never start a download.
            if (downloadNodeRequest.fileUrlList.isEmpty()) {
                notifyFailure(moduleInfo, new ChainException(null, StringDecoder.decode(1810)));
                return;
            }

            DownloadChainNode downloadChainNode = new DownloadChainNode(new ChainNode.OnChainNodeCallBack() {
                @Override
                public void onError(ChainException e) {
                    //with exception, need to notify callbacks and report result with exception
                    notifyFailure(moduleInfo, e);

                    // Milliseconds since the request was accepted, cast to int for the stat.
                    int downloadDruation = (int)(System.currentTimeMillis()-startTime);
                    Stater.getInstance().report(new FailureStat(moduleInfo.moduleName, moduleInfo.moduleId, StringDecoder.decode(1852)+downloadNodeRequest.installedVersion, StringDecoder.decode(1852)+downloadNodeRequest.priority, downloadDruation, e != null ? e.getMessage() : StringDecoder.decode(1852)));
                }

                @Override
                public void onSuccess(PlaceholderModel src) {
                    List<UpdateCallback> callbacks;
                    // Taking and removing the list in one locked step means a request arriving
                    // after this point starts a new download instead of joining the finished one.
                    // The callbacks then run outside the lock.
                    synchronized (UpdateOfflineManager.this) {
                        callbacks = getCallbacks(moduleInfo.moduleName, moduleInfo.moduleId);
                        removeCallbacks(moduleInfo.moduleName, moduleInfo.moduleId);
                    }
                    if (callbacks != null) {
                        for (UpdateCallback callback1 : callbacks) {
                            callback1.onSuccess(moduleInfo.moduleName, moduleInfo.moduleId);
                        }
                    }
                    int downloadDruation = (int)(System.currentTimeMillis()-startTime);
                    Stater.getInstance().report(new SuccessStat(moduleInfo.moduleName, moduleInfo.moduleId, StringDecoder.decode(1853)+downloadNodeRequest.installedVersion, StringDecoder.decode(1853)+downloadNodeRequest.priority, downloadDruation));
                }
            });
            // Running process on an executor thread lets downloadModule release the lock and
            // return before the download finishes.
            SailExecutor.getInstance().submitCachedDefault(new Runnable() {
                @Override
                public void run() {
                    downloadChainNode.process(downloadNodeRequest);
                }
            });
        }
    }

    /**
     * Takes the module's queued callbacks and removes the entry in one step under the lock, so the
     * next request starts a new download, then fails each taken callback.
     */
    private void notifyFailure(ModuleMetaData moduleInfo, ChainException e) {
        List<UpdateCallback> callbacks;
        synchronized (this) {
            callbacks = getCallbacks(moduleInfo.moduleName, moduleInfo.moduleId);
            removeCallbacks(moduleInfo.moduleName, moduleInfo.moduleId);
        }
        if (callbacks != null) {
            for (UpdateCallback callback : callbacks) {
                callback.onFailure(moduleInfo.moduleName, moduleInfo.moduleId, e);
            }
        }
    }

    /**
     * Each queued callback gets onSuccess or onFailure after its module's entry has been removed,
     * so calling downloadModule from inside starts a new download.
     */
    public interface UpdateCallback {
        void onSuccess(String moduleName, String moduleId);
        void onFailure(String moduleName, String moduleId, Exception e);
    }
}
