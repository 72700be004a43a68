/*
 * Requests the remote offline-package configuration for an app code, stores the reply and starts
 * follow-up work for each listed module. handle stores and validates the request, then
 * sendConfigRequest builds a ChainBundle, wraps a fresh session key with the current trusted
 * public key and passes the JSON to the ConfigNetProxyProvider. The asynchronous reply reaches
 * handleResponse through dispatchResponse. That method saves the configuration, updates the keys,
 * reports success and then notifies or downloads modules. sentKeys is static, so each name, id and
 * priority combination is notified only once per process across all ConfigNode instances.
 */
package com.brilalix.sail.feature.offline.chain;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.brilalix.sail.helper.WebResourceUtils;
import com.brilalix.sail.request.ConfigRequest;
import com.brilalix.sail.chainmodel.ChainBundle;
import com.brilalix.sail.chainmodel.AccountDetail;
import com.brilalix.sail.chainmodel.ChainRequest;
import com.brilalix.sail.chainmodel.KeyEntry;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.export.provider.ConfigNetProxyProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.export.provider.entity.ResultCallback;
import com.brilalix.sail.feature.auth.SailAuthConfigure;
import com.brilalix.sail.feature.container.loader.OfflineLoader;
import com.brilalix.sail.feature.offline.chain.net.AppOffPkgMetaDataVO;
import com.brilalix.sail.feature.offline.chain.net.ConfigResponse;
import com.brilalix.sail.feature.offline.chain.net.ModuleMetaData;
import com.brilalix.sail.feature.offline.chain.util.MultiKeyUtil;
import com.brilalix.sail.feature.offline.manager.UpdateOfflineManager;
import com.brilalix.sail.offline.OfflineConfigHolder;
import com.brilalix.sail.offlinedata.ModuleKey;
import com.brilalix.sail.pkginfo.PlaceholderModel;
import com.brilalix.sail.util.AesCrypto;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.NetworkChecker;
import com.brilalix.sail.util.RsaUtils;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.webview.LoadState;
import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.report.ConfigReportEvent;

import java.security.PublicKey;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigNode extends ChainNode {
    /**
     * Session key from AesCrypto.generateKey, RSA-wrapped into the request token. It is cleared to
     * null if wrapping fails and replaced by the Base64-decoded packageId when the reply carries
     * one. It is then saved as the config signature and passed to module downloads.
     */
    public byte[] sessionKey;
    /**
     * Concurrent set shared by all instances, holding name, id and priority joined by a decoded
     * separator. Later replies skip modules already recorded here.
     */
    private static final Set<String> sentKeys = ConcurrentHashMap.newKeySet();
    /**
     * Set just before the provider call; the reply callback subtracts it to get elapsed
     * milliseconds for logs and the failure report.
     */
    private long requestStartTime;

    public ConfigNode(OnChainNodeCallBack callback) {
        super(callback);
    }

    /**
     * 仅打印 与后台资源对应的 数字，与名称 的对应关系
     */
    private void logModuleList() {
        // Logging only: builds one JSON object per key entry that maps the id and name, joined by
        // a separator, to the entry version. Any failure is logged and ignored.
        if (((ConfigRequest) request).keyEntries == null) {
            return;
        }
        try {
            JSONArray moduleArray = new JSONArray();
            for (KeyEntry item : (List<KeyEntry>) ((ConfigRequest) request).keyEntries) {
                JSONObject jo = new JSONObject();
                jo.put(item.keyId + StringDecoder.decode(18949) + item.keyName, item.keyVersion);
                moduleArray.put(jo);
            }
            Logger.i(StringDecoder.decode(18950), String.format(StringDecoder.decode(18951), moduleArray));
        } catch (Exception e) {
            Logger2.logDebug(StringDecoder.decode(18953), StringDecoder.decode(18952) + e);
        }
    }

    /**
     * Every exit reports through the callback, either at once or later through the provider reply.
     * A missing public key, a failed key wrap or a missing provider fail at once through
     * notifyCallback.
     */
    private void sendConfigRequest() {
        ChainBundle bundle = new ChainBundle();
        bundle.request = new AccountDetail();
        bundle.response = new ChainRequest();
        // Account part of the bundle: status 1, the device number and user id from AppContext, and
        // a new random UUID for each request in branch.
        bundle.request.status = 1;
        bundle.request.number = AppContext.getUserInfo().getDeviceNo();
        bundle.request.holder = AppContext.getUserInfo().getUserId();
        bundle.request.branch = UUID.randomUUID().toString();
        // The request part carries the app code and the key entries list as given, which may be
        // null.
        bundle.response.name = ((ConfigRequest) request).appCode;
        bundle.response.items = ((ConfigRequest) request).keyEntries;
        String rsaEncode = StringDecoder.decode(18954);//RSA加密
        //使用信任的 公钥 加密
        PublicKey publicKey = MultiKeyUtil.getInstance().getPublicKey();
        // Without a trusted public key the session key cannot be wrapped, so the node fails before
        // generating one.
        if (publicKey == null) {
            notifyCallback(false, StringDecoder.decode(18955));
            return;
        }
        //设置当前使用的公钥版本
        bundle.response.publicKey.keyName = MultiKeyUtil.getInstance().getPublicKeyVersion();
        bundle.response.publicKey.keys = MultiKeyUtil.getInstance().getKeyVersions();
        try {
            // A new key for every request. If generation or encryption throws, sessionKey is set
            // to null so the check below stops the request.
            sessionKey = AesCrypto.generateKey();
            rsaEncode = RsaUtils.encryptToBase64(sessionKey, publicKey);
            bundle.response.token = rsaEncode;
        } catch (Exception e) {
            Logger2.logDebug(StringDecoder.decode(18957), StringDecoder.decode(18956) + e.getMessage());
            sessionKey = null;
        }
        // 密钥生成或加密失败时不发送请求
        if (sessionKey == null || TextUtils.isEmpty(rsaEncode)) {
            notifyCallback(false, StringDecoder.decode(18959));
            return;
        }
        // Serialised only after all fields are set; logModuleList reads the request but does not
        // change the bundle.
        String requestData = bundle.toJson();
        logModuleList();

        // Stamped right before the provider call, so the elapsed time in the callback covers only
        // the round trip.
        requestStartTime = System.currentTimeMillis();
        ConfigNetProxyProvider provider = SailProviders.getInstance().getProvider(ConfigNetProxyProvider.class);
        // The provider is looked up on each request; if none is registered, the node fails at
        // once.
        if (provider != null) {
            provider.requestConfig(requestData, new ResultCallback() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onResult(String jsonStr) {
                    //---记录响应时间 ---
                    if (!TextUtils.isEmpty(jsonStr)) {
                        // Non-empty reply: logs the elapsed milliseconds, then hands the text to
                        // handleResponse through the static bridge.
                        Logger.i(StringDecoder.decode(12680), String.format(StringDecoder.decode(12681), (System.currentTimeMillis() - getRequestStartTime(ConfigNode.this))));
                        dispatchResponse(ConfigNode.this, jsonStr);
                    } else {
                        // Empty or null reply: re-enables SailAuthConfigure, reports a
                        // ConfigReportEvent with the elapsed milliseconds cast to int, then fails
                        // the chain.
                        SailAuthConfigure.getInstance().setEnabled(true);
                        Stater.getInstance().report(new ConfigReportEvent(
                                ((ConfigRequest) request).appCode,
                                (int) (System.currentTimeMillis() - getRequestStartTime(ConfigNode.this)),
                                StringDecoder.decode(12682)
                        ));
                        Logger.e(StringDecoder.decode(12680), String.format(StringDecoder.decode(12683), (System.currentTimeMillis() - getRequestStartTime(ConfigNode.this))));
                        notifyResult(ConfigNode.this, false, StringDecoder.decode(12684));
                    }
                }
            });
        } else {
            notifyCallback(false, StringDecoder.decode(18958));
        }
    }

    /**
     * The request stays on the node because the async reply handler later reads its appCode and
     * notFromSdk.
     */
    public void handle(ConfigRequest request) {
        // The request is stored before validation, so a null request is kept as null and fails
        // through the callback.
        Logger2.logInfo(StringDecoder.decode(18961), StringDecoder.decode(18960) + request);
        this.request = request;

        if (!isRequestValid()) {
            notifyCallback(false, StringDecoder.decode(18962));
        } else {
            sendConfigRequest();
        }
        // Logged when handle returns; the provider reply may arrive later, so this log does not
        // mean the node is finished.
        Logger2.logInfo(StringDecoder.decode(18961), StringDecoder.decode(18963));
    }

    /**
     * The single way out to the callback: success carries a new empty PlaceholderModel and failure
     * a ChainException that names this node. With no callback the outcome is dropped.
     */
    private void notifyCallback(boolean success, String message) {
        if (callback != null) {
            if (success) callback.onSuccess(new PlaceholderModel());
            else callback.onError(new ChainException(this, message));
        }
    }

    /**
     * Valid only when the request exists and its appCode is non-empty.
     */
    private boolean isRequestValid() {
        if (request == null || TextUtils.isEmpty(((ConfigRequest) request).appCode)) {
            Logger2.logInfo(StringDecoder.decode(18947), StringDecoder.decode(18948));
            return false;
        }
        return true;
    }

    /**
     * Empty text or a non-zero code re-enables SailAuthConfigure and fails the chain. Code 0
     * disables it, stores the config, refreshes the keys and reports success before any module
     * work, so module handling never changes the callback outcome.
     */
    private void handleResponse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            SailAuthConfigure.getInstance().setEnabled(true);
            notifyCallback(false, StringDecoder.decode(18943));
            return;
        }
        ConfigResponse response = ConfigResponse.fromJson(jsonStr);
        Logger2.logDebug(StringDecoder.decode(18945), StringDecoder.decode(18944) + response);
        if (response.code != 0) {
            SailAuthConfigure.getInstance().setEnabled(true);
            notifyCallback(false, response.message);
            return;
        } else {
            SailAuthConfigure.getInstance().setEnabled(false);
        }
        //实际响应时间
        OfflineConfigHolder.lastUpdateTime = System.currentTimeMillis();
        //设置信任的签名
        if (response.pkgMetaData != null && !TextUtils.isEmpty(response.pkgMetaData.packageId)) {
            sessionKey = Base64.decode(response.pkgMetaData.packageId, Base64.DEFAULT);
        }
        response.signature = sessionKey;
        //备份当前版本
        ConfigResponse oldResponse = OfflineConfigHolder.getInstance().loadConfig();
        //保存新的配置
        OfflineConfigHolder.getInstance().saveConfig(response);
        MultiKeyUtil.getInstance().updateKeys(response);
        // Success is reported here; everything below is follow-up work whose results do not reach
        // the callback.
        notifyCallback(true, StringDecoder.decode(18946));

        //开始处理配置下载
        AppOffPkgMetaDataVO pkgMetaData = response.pkgMetaData;
        if (pkgMetaData == null) {
            return;
        }
        List modules = pkgMetaData.modules;
        // An empty module list notifies loading modules only when isModuleEnabled accepts a null
        // name and id, and the lookup uses the previous config.
        if (modules == null || modules.isEmpty()) {
            //如果服务端 返回的列表 为空，理论上认为开关是关闭。
            if (WebResourceUtils.isModuleEnabled(null, null, response)) {
                processModule(oldResponse, null);
            }
            return;
        }
        //如果模块有更新处理
        for (ModuleMetaData module : (List<ModuleMetaData>) response.pkgMetaData.modules) {//获取模块更新
            boolean updateFlag = OfflineLoader.needsUpdate(module);
            if (WebResourceUtils.isModuleEnabled(module.moduleName, module.moduleId, response) || updateFlag) {
                //模块优先级通知
                processModule(response, module);
            }
            //如果不是资源更新 && 模块最小版本,为1，并且开关检查非通过 && 资源已经更新 才会走此逻辑
            if (((ConfigRequest) request).notFromSdk && module.minVersion == 1 && !WebResourceUtils.isModuleEnabled(module.moduleName, module.moduleId, response) && updateFlag) {
                if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }
                //先下载
                UpdateOfflineManager.getInstance().downloadModule(module, sessionKey, null);
            }
        }
    }

    /**
     * With a null module, every loading key that is found in config gets one LoadState message.
     * With a module, a message goes out only if that key is loading, and minVersion 1 or 99 files
     * it as an auto-update or force-update key. Both modes act only the first time a name, id and
     * priority key is seen.
     */
    private void processModule(ConfigResponse config, ModuleMetaData module) {
        String id = StringDecoder.decode(18941);
        String splice = StringDecoder.decode(18942);
        if (module == null) {//模块为空的时候
            // Nothing is loading, so there is nothing to notify.
            if (OfflineLoader.loadingKeys.isEmpty()) return;
            for (ModuleKey key : (Set<ModuleKey>) OfflineLoader.loadingKeys) {
                ModuleMetaData newModule = OfflineConfigHolder.getInstance().findModule(config, key.moduleName, key.moduleId);
                if (newModule == null) continue;
                //拼装key_优先级
                String fullKey = newModule.moduleName + splice + newModule.moduleId + splice + newModule.priority;
                if (sentKeys.contains(fullKey)) {
                    continue;
                }
                // LoadState(100) is marked as loaded, with the priority carried in retries and the
                // module version in url.
                LoadState state = new LoadState(100);
                state.loaded = true;
                state.retries = newModule.priority;
                state.url = newModule.moduleVersion;
                SailHybrid.sendMessage(id, state);
                sentKeys.add(fullKey);
            }
        } else {
            ModuleKey key = new ModuleKey(module.moduleName, module.moduleId);
            String fullKey = key.moduleName + splice + key.moduleId + splice + module.priority;
            if (!sentKeys.contains(fullKey)) {
                // The message goes out only if the module is loading now, but the key is still
                // recorded below. A later reply with the same priority therefore sends nothing,
                // even if loading has started by then.
                if (OfflineLoader.loadingKeys.contains(key)) {
                    LoadState state = new LoadState(100);
                    state.loaded = true;
                    state.retries = module.priority;
                    state.url = module.moduleVersion;
                    SailHybrid.sendMessage(id, state);
                }
                // minVersion 1 adds the module to the auto-update keys; 99 adds it to the
                // force-update keys and blocks its name in SailAuthConfigure.
                if (module.minVersion == ((byte) 1)) {
                    OfflineConfigHolder.getInstance().getAutoUpdateKeys().add(new ModuleKey(module.moduleName, module.moduleId));
                }
                if (module.minVersion == ((byte) 99)) {
                    OfflineConfigHolder.getInstance().getForceUpdateKeys().add(new ModuleKey(module.moduleName, module.moduleId));
                    SailAuthConfigure.getInstance().block(module.moduleName);
                }
                sentKeys.add(fullKey);
            }
        }
    }

    /**
     * Static bridges that let the anonymous ResultCallback reach notifyCallback, handleResponse
     * and requestStartTime on this node.
     */
    public static void notifyResult(ConfigNode node, boolean success, String message) {
        node.notifyCallback(success, message);
    }

    public static void dispatchResponse(ConfigNode node, String jsonStr) {
        node.handleResponse(jsonStr);
    }

    public static long getRequestStartTime(ConfigNode node) {
        return node.requestStartTime;
    }
}
