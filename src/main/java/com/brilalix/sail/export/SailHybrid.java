/*
 * Static entry points a host app uses to drive the hybrid web container. preInit must run first.
 * It stores the Application and config in AppContext, sets up shared managers, registers an
 * ActivityStack for lifecycle callbacks, and applies the language and font scale. init throws if
 * preInit has not run, and otherwise starts offline resource replacement for the configured app
 * code. Both methods use volatile flags so that repeat calls return early. Most config changes
 * replace the stored SailHybridConfig with one rebuilt through its builder. Pages open as
 * fragments when SailFragmentManager is initialized and as activities otherwise. Data, messaging
 * and JS API calls forward to their managers.
 */
package com.brilalix.sail.export;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brilalix.sail.activity.ActivityStack;
import com.brilalix.sail.base.util.ScreenSecure;
import com.brilalix.sail.cache.ConfigCache;
import com.brilalix.sail.callback.ActivityCallbackHandler;
import com.brilalix.sail.common.font.SailFontScaleManager;
import com.brilalix.sail.common.language.SailLanguageEnum;
import com.brilalix.sail.common.language.SailLanguageManager;
import com.brilalix.sail.common.message.Call;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.export.callback.OfflinePackageInfoResult;
import com.brilalix.sail.export.provider.openpage.OpenNativePageResult;
import com.brilalix.sail.feature.auth.SailAuthConfigure;
import com.brilalix.sail.feature.container.SailRequest;
import com.brilalix.sail.feature.container.SailWebViewActivity;
import com.brilalix.sail.feature.container.SailWebViewFactory;
import com.brilalix.sail.feature.container.SailWebViewFragment;
import com.brilalix.sail.feature.container.fragment.FragmentMode;
import com.brilalix.sail.feature.container.fragment.SailFragmentManager;
import com.brilalix.sail.feature.container.loader.MetaDataTaskPoolManager;
import com.brilalix.sail.feature.jsapi.AbsPageRoutingApi;
import com.brilalix.sail.feature.jsapi.PopPageApi;
import com.brilalix.sail.feature.jsapi.bean.GetDataBean;
import com.brilalix.sail.feature.jsapi.bean.RemoveDataBean;
import com.brilalix.sail.feature.jsapi.bean.RouterBean;
import com.brilalix.sail.feature.jsapi.bean.SetDataBean;
import com.brilalix.sail.feature.jsapi.cache.JsDataManager;
import com.brilalix.sail.feature.jsapi.uitl.DataUtil;
import com.brilalix.sail.feature.jsapi.upload.VSSUploadManager;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.feature.offline.PushPageUtil;
import com.brilalix.sail.feature.offline.bean.OfflineVersionInfo;
import com.brilalix.sail.feature.offline.chain.ChainException;
import com.brilalix.sail.feature.offline.chain.ChainNode;
import com.brilalix.sail.feature.offline.chain.OfflineChainStarter;
import com.brilalix.sail.init.AppInitializer;
import com.brilalix.sail.jsapi.JsBridgeRegistry;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.media.FileExporter;
import com.brilalix.sail.memory.MemoryDataStore;
import com.brilalix.sail.offline.OfflineConfigHolder;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.offlinedata.ModuleKey;
import com.brilalix.sail.pkginfo.PlaceholderModel;
import com.brilalix.sail.startup.StartupTask;
import com.brilalix.sail.util.AppConfig;
import com.brilalix.sail.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

/**
 * Classname: SailHybrid
 * Description:S.A.I.L外部接口方法
 */
public class SailHybrid {
    private static final String TAG = null;
    private static volatile boolean hasPreInit = false;
    private static volatile boolean hasInit = false;

    static {
        // Runs when the class is first initialized, so it precedes every StringDecoder.decode call
        // in the methods below.
        StringDecoder.init(SailHybrid.class, 318);
    }

    /**
     * 初始化Sail必须项
     */
    public static void preInit(Application application, SailHybridConfig config) {
        // Repeat calls return at once. The flag is set only after every step succeeds, so a call
        // that throws partway leaves preInit able to run again.
        if (hasPreInit) {
            return;
        }
        // AppContext is filled first because the next step reads AppContext.getContext().
        AppContext.setApplication(application);
        AppContext.setConfig(config);

        SailWebViewFactory.getInstance(AppContext.getContext());
        ConfigCache.getInstance().init(application.getApplicationContext(), false);

        SailAuthConfigure.getInstance().refresh();
        AppInitializer.initialize(application);

        // getTopPageUrl later reads ActivityStack.activityList; this instance gets the
        // application's activity lifecycle callbacks with an ActivityCallbackHandler attached.
        ActivityStack activityStack = new ActivityStack();
        activityStack.setCallbackHandler(new ActivityCallbackHandler());
        application.registerActivityLifecycleCallbacks(activityStack);

        // Applies the config's language and font scale through the same public methods hosts use
        // to change them later.
        updateLanguage(config.getLanguage());
        updateFontScale(config.getFontScale());
        // Stater starts only if its static enabled flag is already true at this point.
        if (Stater.enabled) {
            Stater.getInstance().start();
        }

        new StartupTask().run();
        JsBridgeRegistry.getInstance();
        ScreenSecure.getInstance().init(application);
        hasPreInit = true;
    }

    /**
     * 更新语言
     */
    public static void updateLanguage(SailLanguageEnum language) {
        // language must not be null, since its getName() result is what gets passed on.
        SailLanguageManager.getInstance().setLanguage(language.getName());
    }

    /**
     * 更新字体缩放比例
     */
    public static void updateFontScale(String fontScale) {
        SailFontScaleManager.getInstance().setFontScale(fontScale);
    }

    /**
     * 设置SynOfflinePageMode开关
     */
    public static void setSetSynOfflinePageMode(boolean setSynOfflineMode) {
        // Changes the current config object in place, unlike updateUserAgent, updateDeviceNo and
        // setJsapiAuth, which store a newly built config.
        AppContext.getConfig().setSetSynOfflinePageMode(setSynOfflineMode);
    }

    /**
     * 初始化
     */
    public static void init() {
        // Calling init before preInit throws IllegalStateException, and a second call after a
        // successful one returns at once.
        if (!hasPreInit) {
            throw new IllegalStateException(StringDecoder.decode(14827));
        }
        if (hasInit) {
            return;
        }
        // Old offline config is cleared before resource replacement starts for the configured app
        // code.
        OfflineConfigHolder.getInstance().clearConfig();
        OfflineChainStarter.startResourceReplace(AppContext.getConfig().getAppCode());

        hasInit = true;
        Logger.i(StringDecoder.decode(14825), StringDecoder.decode(14826));
    }

    /**
     * 更新UA信息
     */
    public static void updateUserAgent(String userAgent) {
        // Null, empty or unchanged values are skipped, so no event is posted when nothing changes.
        // The stored config is rebuilt with the new value.
        if (!TextUtils.isEmpty(userAgent) && !userAgent.equals(AppContext.getConfig().getUserAgent())) {
            // Also stores the value in the static AppConfig.configValue, then posts it through
            // sendMessage under a fixed event name.
            AppConfig.configValue = userAgent;
            AppContext.setConfig(SailHybridConfig.toBuild(AppContext.getConfig()).setUserAgent(userAgent).build());
            sendMessage(StringDecoder.decode(14838), userAgent);
        }
    }

    /**
     * 更新设备号信息
     */
    public static void updateDeviceNo(String deviceNo) {
        SailHybridConfig sailHybridConfig = AppContext.getConfig();
        // A missing config or an empty device number is silently ignored.
        if (sailHybridConfig == null || TextUtils.isEmpty(deviceNo)) {
            return;
        }
        SailHybridConfig.Builder sailHybridConfigBuilder = SailHybridConfig.toBuild(sailHybridConfig);
        // Only an actual change goes into the builder, yet the config is rebuilt and stored
        // whenever the check above passes.
        if (!deviceNo.equals(sailHybridConfig.getDeviceNo())) {
            sailHybridConfigBuilder.setDeviceNo(deviceNo);
        }
        AppContext.setConfig(sailHybridConfigBuilder.build());
    }

    /**
     * 启动离线包页面
     */
    public static void startOffLinePage(Context context, SailRequest sailRequest) {
        // All three offline identifiers are required. A null context or request, or any empty
        // group, module or page name, throws IllegalArgumentException.
        if (context == null || sailRequest == null || TextUtils.isEmpty(sailRequest.getOfflineGroupId()) || TextUtils.isEmpty(sailRequest.getOfflineModuleId()) || TextUtils.isEmpty(sailRequest.getOfflinePageName())) {
            throw new IllegalArgumentException(StringDecoder.decode(14836));
        }
        // Fragment mode is used whenever SailFragmentManager is initialized; otherwise the page
        // opens in an activity.
        if (SailFragmentManager.getInstance().isInitialized()) {
            PushPageUtil.openPageInFragment(context, sailRequest, false);
        } else {
            PushPageUtil.openPageInActivity(context, sailRequest);
        }
    }

    /**
     * 启动在线页面
     */
    public static void startOnLinePage(Context mContext, SailRequest sailRequest) {
        if (mContext == null || sailRequest == null || TextUtils.isEmpty(sailRequest.getUrl())) {
            throw new IllegalArgumentException(StringDecoder.decode(14837));
        }
        if (SailFragmentManager.getInstance().isInitialized()) {
            // This online path passes true where the offline path passes false, and in activity
            // mode it uses the replacing variant.
            PushPageUtil.openPageInFragment(mContext, sailRequest, true);
        } else {
            PushPageUtil.openPageInActivityReplacing(mContext, sailRequest);
        }
    }

    /**
     * 启动原生页面
     */
    public static void startNativePage(Context mContext, SailRequest sailRequest, OpenNativePageResult openNativePageResult) {
        // Unlike the other start methods, nothing is checked before forwarding.
        PushPageUtil.openNativePage(mContext, sailRequest, openNativePageResult);
    }

    /**
     * 更新离线包信息
     */
    public static void updateOfflinePackageInfo(OfflinePackageInfoResult callback) {
        // Requests fresh metadata for the configured app code. The callback reports success only
        // when a non-null package model arrives, choosing one of two fixed messages. On error it
        // reports false with the exception text appended.
        MetaDataTaskPoolManager.getInstance().requestMetaData(MetaDataTaskPoolManager.SourceFrom.QUERY_META, AppContext.getConfig().getAppCode(), new ChainNode.OnChainNodeCallBack() {
            @Override
            public void onSuccess(PlaceholderModel pkg) {
                callback.onResult(pkg != null, pkg != null ? StringDecoder.decode(16371) : StringDecoder.decode(16372));
            }

            @Override
            public void onError(ChainException e) {
                callback.onResult(false, StringDecoder.decode(16370) + e);
            }

        });
    }

    /**
     * 获取离线包的版本信息
     */
    public static List<OfflineVersionInfo> getOfflineInfoList() {
        // Returns an empty list when the registry returns null or nothing; otherwise one entry per
        // installed module, looked up by group and module id in registry order.
        List<ModuleKey> offlineList = VersionRegistry.getInstance().listInstalledModules();
        if (offlineList == null || offlineList.isEmpty()) {
            return new ArrayList<>();
        }
        List<OfflineVersionInfo> offlineInfoList = new ArrayList<>();
        for (ModuleKey moduleKey : offlineList) {
            offlineInfoList.add(VersionRegistry.getInstance().getOfflineVersion(moduleKey.groupId, moduleKey.moduleId));
        }
        return offlineInfoList;
    }

    /**
     * 获取最上层SailWebViewActivity的页面Url，没有时返回null
     */
    public static String getTopPageUrl() {
        // Scans from the last index down to 0 and skips activities of other types, so the
        // highest-indexed match wins.
        List activityList = ActivityStack.activityList;
        if (!activityList.isEmpty()) {
            for (int i = activityList.size() - 1; i >= 0; i--) {
                Activity activity = (Activity) ActivityStack.activityList.get(i);
                if (activity instanceof SailWebViewActivity) {
                    return ((SailWebViewActivity) activity).getWebView().getUrl();
                }
            }
        }
        return null;
    }

    /**
     * 处理返回键，当前页面为SailWebViewFragment时返回true
     */
    public static boolean onBackPressed() {
        // Handles only fragment mode: the current SailWebViewFragment disposes its page and true
        // is returned. Otherwise nothing happens and the result is false.
        if (SailFragmentManager.getInstance().isInitialized() && SailFragmentManager.getInstance().getCurrFragment() instanceof SailWebViewFragment) {
            ((SailWebViewFragment) SailFragmentManager.getInstance().getCurrFragment()).disposePage();
            return true;
        }
        return false;
    }

    /**
     * 页面向上跳转并关闭当前页面
     *
     * @param params 路由参数
     */
    public static void popPage(RouterBean params) {
        // Builds an H5Event for PopPageApi and attaches the fragment host activity only in
        // fragment mode. params must not be null because its toJson() is called. Any exception
        // from handling is logged at debug level rather than thrown.
        AbsPageRoutingApi handler = new PopPageApi();
        H5Event.Builder eventBuilder = new H5Event.Builder();
        if (SailFragmentManager.getInstance().isInitialized()) {
            eventBuilder.withActivity(SailFragmentManager.getInstance().getActivity());
        }
        eventBuilder.withAction(StringDecoder.decode(14828)).withData(params.toJson());
        try {
            handler.handleEvent(eventBuilder.build());
        } catch (Exception e) {
            String log = StringDecoder.decode(14829) + e;
            Logger2.logDebug(StringDecoder.decode(14830), log);
        }
    }

    /**
     * 关闭容器嵌套模式的WebView
     */
    public static void closeAllFragmentContainers() {
        // Removes every SailWebViewFragment in one transaction and leaves other fragments in
        // place. commitAllowingStateLoss lets the commit run even after the activity has saved its
        // state.
        if (!SailFragmentManager.getInstance().isInitialized()) {
            return;
        }
        List<Fragment> fragmentList = SailFragmentManager.getInstance().getFragmentList();
        FragmentTransaction ft = SailFragmentManager.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment instanceof SailWebViewFragment) {
                ft.remove(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 关闭NO容器嵌套模式的WebView
     */
    public static void closeAllSailWebViewActivity() {
        PushPageUtil.getTopActivitiesFromWebView();
    }

    /**
     * 设置FragmentWebView生命周期模式
     */
    public static void setFragmentMode(FragmentMode fragmentMode) {
        SailFragmentManager.getInstance().setFragmentMode(fragmentMode);
    }

    /**
     * 开关JsApi鉴权
     */
    public static void setJsapiAuth(boolean auth) {
        // Stores a new config built from the current one with setOpenJsapiAuth(auth).
        AppContext.setConfig(
                SailHybridConfig.toBuild(
                        AppContext.getConfig())
                        .setOpenJsapiAuth(auth)
                        .build()
        );
    }

    /**
     * 导出监控数据
     */
    public static void downloadH5PerformanceData(Activity context, String exportPath) throws Exception {
        // Exceptions from the exporter propagate to the caller.
        FileExporter.exportFile(context, exportPath);
    }

    /**
     * 分享监控数据
     */
    public static void shareH5PerformanceData(Activity context, String exportPath) throws Exception {
        FileExporter.shareFile(context, exportPath);
    }

    /**
     * 注册js api
     */
    public static void registerJsApi(String funcName, Class<? extends BaseAsyncJsApiHandler> handlerClass) {
        // The log is written before registering, so it appears even if registerAsyncHandler fails.
        String log = StringDecoder.decode(14831) + funcName;
        Logger.i(StringDecoder.decode(14832), log);
        JsBridgeRegistry.getInstance().registerAsyncHandler(funcName, handlerClass);
    }

    /**
     * 同步获取数据
     */
    public static String syncGetData(GetDataBean bean) {
        return DataUtil.getData(bean);
    }

    /**
     * 同步设置数据
     */
    public static boolean syncSetData(SetDataBean bean) {
        // Any result other than ERROR_NO_AES_KEY or FAILED counts as success.
        DataUtil.PutResult result = DataUtil.setData(bean, false);
        return result != DataUtil.PutResult.ERROR_NO_AES_KEY && result != DataUtil.PutResult.FAILED;
    }

    /**
     * 同步删除数据
     */
    public static List<String> syncRemoveData(RemoveDataBean bean) {
        return DataUtil.removeData(bean);
    }

    /**
     * 同步移除H5本地数据，包含移除内存数据和磁盘数据
     */
    public static void removeLocalStorageData(SailRemoveDataConfig configBean) {
        // A null config does nothing. Any exception during removal is logged at debug level
        // instead of thrown, so a removal that stops partway is not reported to the caller.
        if (configBean == null) {
            return;
        }
        try {
            // clearAll removes the whole group: memory data through MemoryDataStore.clearGroup,
            // and disk data key by key from JsDataManager's key list.
            if (configBean.isClearAll()) {
                if (configBean.isMemory()) {
                    MemoryDataStore.clearGroup(configBean.getGroupId());
                } else {
                    for (Object key : JsDataManager.getInstance().getKeys(configBean.getGroupId())) {
                        JsDataManager.getInstance().removeData(configBean.getGroupId(), (String) key);
                    }
                }
            } else {
                // Without clearAll only the listed keys are removed, and a null key list removes
                // nothing.
                if (configBean.getKeys() != null) {
                    String groupId;
                    for (String originKey : configBean.getKeys()) {
                        // Memory entries are keyed by the group id joined to the key with a fixed
                        // separator, or by the bare key when no group is set. Disk removal instead
                        // passes group and key separately.
                        groupId = originKey;
                        if (!TextUtils.isEmpty(configBean.getGroupId())) {
                            groupId = configBean.getGroupId() + StringDecoder.decode(3181) + originKey;
                        }
                        if (configBean.isMemory()) {
                            MemoryDataStore.remove(groupId);
                        } else {
                            JsDataManager.getInstance().removeData(configBean.getGroupId(), originKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            String log = StringDecoder.decode(14834) + e;
            Logger2.logDebug(StringDecoder.decode(14835), log);
        }
    }

    /**
     * 发送消息
     */
    public static <T> void sendMessage(String eventName, T param) {
        // Forwards to the shared EventBus; updateUserAgent uses it to announce a new user agent.
        EventBus.getInstance().post(eventName, param);
    }

    /**
     * 注册消息
     */
    public static <T> void registerMessage(Object sub, String type, Call<T> mCall) {
        // Any object can subscribe, but unRegisterMessage accepts only an Activity.
        EventBus.getInstance().register(sub, type, mCall);
    }

    /**
     * 解除消息
     */
    public static void unRegisterMessage(Activity sub) {
        EventBus.getInstance().unregister(sub);
    }

    /**
     * 设置VssHost
     */
    public static void setVssServerUrl(String customHost) {
        VSSUploadManager.getInstance().setServerUrl(customHost);
    }

}
