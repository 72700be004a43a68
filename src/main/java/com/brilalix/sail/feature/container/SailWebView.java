/*
 * Extends WebView into a hybrid page container. Construction registers the view, sets its user
 * agent, installs a chain of client function scopes and exposes a JS bridge whose calls become
 * H5Event objects dispatched through JsBridgeRegistry. Scripts run immediately only while the JS
 * side is marked loaded and nothing is queued; otherwise they wait in jsCalls until a readiness
 * probe succeeds. Attaching to a window binds the hosting activity, which re-attaches the keyboard
 * component, registers messages and replays cached delayed runnables; detaching undoes this.
 * Offline pages load through OfflineLoader, whose view-touching callbacks are posted to the
 * main-thread handler.
 */
package com.brilalix.sail.feature.container;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.brilalix.sail.page.PageView;
import com.brilalix.sail.common.language.SailAppendUA;
import com.brilalix.sail.common.language.SailLanguageManager;
import com.brilalix.sail.common.message.Call;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.export.SailHybridConfig;
import com.brilalix.sail.export.provider.entity.SailOfflineInfo;
import com.brilalix.sail.export.provider.entity.SailWebResourceError;
import com.brilalix.sail.export.provider.entity.SailWebResourceRequest;
import com.brilalix.sail.export.provider.entity.SailWebViewErrorType;
import com.brilalix.sail.export.provider.entity.SailWebViewHandleError;
import com.brilalix.sail.feature.container.callback.SailWebViewLoadingPageStatusListener;
import com.brilalix.sail.feature.container.callback.SailWebViewStatusListener;
import com.brilalix.sail.feature.container.fragment.SailFragmentManager;
import com.brilalix.sail.feature.container.intercept.opt.BaseWebViewClient;
import com.brilalix.sail.feature.container.intercept.opt.impl.ClearFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.CommonH5LinkFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.ErrorPageFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.IWebViewClientFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.JSSDKLoadCheckFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.OfflineFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.RecordEventFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.SSLFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.TokenManagerFunctionScope;
import com.brilalix.sail.feature.container.loader.OfflineLoader;
import com.brilalix.sail.feature.offline.bean.InstalledVersionInfo;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.feature.container.util.config.ConfigureChangeChainManager;
import com.brilalix.sail.feature.jsapi.GetPerformanceDataJsApi;
import com.brilalix.sail.feature.jsapi.GetTimeConsumeJsApi;
import com.brilalix.sail.feature.jsbridge.AuthorizedBridgeCall;
import com.brilalix.sail.feature.jsbridge.SailJsInjectObject;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.param.JsApiParam;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.jsapi.JsBridgeRegistry;
import com.brilalix.sail.jscallback.JsCallbackDispatcher;
import com.brilalix.sail.offlinedata.ModuleKey;
import com.brilalix.sail.orientation.OrientationNotifier;
import com.brilalix.sail.titlebar.TitleBarCommandInterceptor;
import com.brilalix.sail.util.ActivityFinder;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.ScreenHelper;
import com.brilalix.sail.webview.LoadState;
import com.brilalix.sail.webview.SailTag;
import com.brilalix.sail.webview.WebViewRegistry;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.activity.ActivityStack;
import com.brilalix.sail.app.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SailWebView extends WebView {

    /**
     * Set through setActivity, normally from onAttachedToWindow, and cleared on detach; bridge
     * events and message registration read it at call time.
     */
    private Activity activity;
    /**
     * Preferred owner for registered messages; set only by setFragment and cleared on detach.
     */
    private Fragment fragment;
    private OfflineLoader offlineLoader;
    /**
     * An empty groupId marks a view never given an offline module. loadOfflineModule sets all
     * three ids, and canBeOffline, isOnlinePage and getVersion test them.
     */
    private String groupId;
    private String moduleId;
    private String pageName;
    /**
     * Receives loading and error-page callbacks from offline loading, always delivered through
     * handler.
     */
    private PageView loadingListener;

    /**
     * Bound to the main looper, so work posted from loader and message callbacks reaches the view
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TitleBarCommandInterceptor titleBarCommandInterceptor;
    private SailWebViewLoadingPageStatusListener loadPageStatusListener;
    private SailWebViewStatusListener sailWebViewErrorPageListener;
    /**
     * Starts as LOAD_SUCCESS, so scripts run at once until something sets another status;
     * LOAD_FAILED and NOT_LOAD both make evaluateJavascript queue and probe.
     */
    private JSLoadStatus loadStatus = JSLoadStatus.LOAD_SUCCESS;
    /**
     * Scripts held back until the JS side reports ready. Entries are added and flushed under the
     * instance lock. The list is emptied by a completed flush, by clearPendingJs and by detach.
     */
    private final List<JSCall> jsCalls = new ArrayList<>();
    /**
     * Set by destroy and never reset afterwards; guards script evaluation and JS notifications.
     */
    private boolean isDestroy;
    private boolean visible;
    private String pageUrl;
    /**
     * Records a setKeyboardAdjustEnable request until initForActivity next runs with an activity,
     * which applies it and clears it.
     */
    private boolean waitKeyboardLayoutSet;

    private KeyboardFitComponent keyboardAdjustImpl;

    /**
     * Runnables replayed against the activity on each non-null setActivity; running them does not
     * remove them, and only detach clears the list.
     */
    private final List<BaseAsyncJsApiHandler.CacheDelayJsapiRunnable> cacheDelayJsapiRunnables = new ArrayList<>();

    /**
     * Configuration-change chain holding a single OrientationNotifier listener.
     */
    private final ConfigureChangeChainManager configureChangeChainManager = new ConfigureChangeChainManager.Builder()
            .addLister(new OrientationNotifier())
            .build();

    /**
     * Each constructor ends in initWebView, so every instance is registered and configured the
     * same way whichever path inflates it.
     */
    public SailWebView(Context context) {
        super(context);
        initWebView();
    }

    public SailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public SailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    /**
     * These static accessors let the callback classes in this package read private state.
     */
    public static Handler handlerOf(SailWebView view) {
        return view.handler;
    }

    public static OfflineLoader offlineLoaderOf(SailWebView view) {
        return view.offlineLoader;
    }

    public static String groupIdOf(SailWebView view) {
        return view.groupId;
    }

    public static String moduleIdOf(SailWebView view) {
        return view.moduleId;
    }

    public static String pageNameOf(SailWebView view) {
        return view.pageName;
    }

    public static JSLoadStatus loadStatusOf(SailWebView view) {
        return view.loadStatus;
    }

    public static void flushPendingJsOf(SailWebView view) {
        view.flushPendingJs();
    }

    /**
     * Runs once per instance from the constructors, before any activity or fragment is known.
     */
    private void initWebView() {
        isDestroy = false;
        offlineLoader = new OfflineLoader();

        WebViewRegistry.getInstance().register(this);

        // Sets the user agent built from this view before any client or page is set up.
        refreshUserAgent();

        // Null selects the default scope chain with no extra function scope.
        addClientFunctionScope(null);
        setWebChromeClient(new SailWebChromeClient());

        AuthorizedBridgeCall wrapperBridgeCall = new AuthorizedBridgeCall(this, new SailJsInjectObject.OnBridgeCall() {
            @Override
            public void onBridgeCall(JsApiParam jsJsApiParam) {
                // Copies the field into a local so the null check and the call use the same
                // reference.
                final TitleBarCommandInterceptor titleBarCommandInterceptor = SailWebView.this.titleBarCommandInterceptor;
                if (titleBarCommandInterceptor != null) {
                    // An interceptor returning true consumes the command, and no H5Event is
                    // dispatched for it.
                    if (titleBarCommandInterceptor.interceptTitleBarCommand(jsJsApiParam)) {
                        return;
                    }
                }

                // Activity and fragment are read at call time, so a call arriving while the view
                // is detached carries nulls.
                H5Event event = new H5Event.Builder()
                        .withActivity(activity)
                        .withFragment(fragment)
                        .withWebView(SailWebView.this)
                        .withTarget(jsJsApiParam.getTarget())
                        .withAction(jsJsApiParam.getAction())
                        .withData(jsJsApiParam.getData())
                        .withCallback(jsJsApiParam.getCallBack())
                        .build();
                JsBridgeRegistry.getInstance().dispatchEvent(event);
            }

            @Override
            public String onBridgeSyncCall(JsApiParam jsJsApiParam) {
                // Sync calls skip the title-bar interceptor and return the registry's string
                // result to the caller.
                H5Event event = new H5Event.Builder()
                        .withActivity(activity)
                        .withFragment(fragment)
                        .withWebView(SailWebView.this)
                        .withTarget(jsJsApiParam.getTarget())
                        .withAction(jsJsApiParam.getAction())
                        .withData(jsJsApiParam.getData())
                        .withCallback(jsJsApiParam.getCallBack())
                        .build();
                return JsBridgeRegistry.getInstance().handleSyncEvent(event);
            }
        });

        // The bridge object is wrapped in AuthorizedBridgeCall before reaching the callbacks
        // above, and is exposed under a fixed name.
        addJavascriptInterface(new SailJsInjectObject(wrapperBridgeCall), StringDecoder.decode(3850));
        // The second interface is added only when the app runs in the SIT environment.
        if (AppContext.getInstance().getEnv() == SailHybridConfig.EnvType.SIT) {
            addJavascriptInterface(new PreLoadSailWebView.RedTagInterface(), StringDecoder.decode(3851));
        }
    }

    /**
     * True only when the host is neither SailWebViewActivity nor SailWebViewFragment and both
     * groupId and moduleId are non-empty; pageName is not checked.
     */
    private boolean canBeOffline() {
        return !(this.getActivity() instanceof SailWebViewActivity)
                && !(this.getFragment() instanceof SailWebViewFragment)
                && !TextUtils.isEmpty(this.groupId)
                && !TextUtils.isEmpty(this.moduleId);
    }

    /**
     * Runs on every setActivity, and does nothing when the activity is null. Each non-null call
     * attaches the keyboard component again, building it if none exists, and registers the
     * messages again.
     */
    private void initForActivity() {
        if (this.activity != null) {
            // The existing component is detached before it is attached again, so it is not left
            // bound to the previous activity.
            if (this.keyboardAdjustImpl != null) {
                this.keyboardAdjustImpl.detach();
            }
            final KeyboardFitComponent keyboardAdjustImpl = this.keyboardAdjustImpl != null
                    ? this.keyboardAdjustImpl : new KeyboardFitComponent();
            this.keyboardAdjustImpl = keyboardAdjustImpl;
            // A pending enable request is applied once and then cleared, so it is not reapplied on
            // the next binding.
            if (waitKeyboardLayoutSet) {
                waitKeyboardLayoutSet = false;
                keyboardAdjustImpl.setFitEnabled(true);
            }
            keyboardAdjustImpl.attach(this.activity);
            // Keyboard changes are forwarded to the page through setKeyboardIsOpen.
            keyboardAdjustImpl.setChangeListener(this::setKeyboardIsOpen);

            // Lets a message trigger a user agent rebuild; registerMessage ties it to the
            // fragment, or to the activity when there is no fragment.
            registerMessage(StringDecoder.decode(3852), (Call<String>) this::handleRefreshUserAgent);

            // Offline wiring happens only when canBeOffline holds. loadOfflineModule calls this
            // method again after setting the ids, so a view bound before its ids were known is
            // still wired.
            if (canBeOffline()) {
                ModuleKey moduleKey = new ModuleKey(this.groupId, this.moduleId);
                // Adds the module to OfflineLoader's shared static set of loading keys.
                OfflineLoader.loadingKeys.add(moduleKey);
                // A new OnlinePageCallback is created on each call, so its opened-online flag
                // starts false again.
                Call<LoadState> callback = new OnlinePageCallback(this);
                registerMessage(StringDecoder.decode(3853), callback);
            }
        }
    }

    @Override
    public void destroy() {
        // Marked before super.destroy so later evaluations, flushes and notifications stop before
        // touching the destroyed view.
        isDestroy = true;
        super.destroy();
    }

    public void onEvent(SailTag event) {

    }

    public Activity getActivity() {
        return activity;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * The installed version of this page's offline module, or null for an online page or a
     * module not installed.
     */
    public String getVersion() {
        InstalledVersionInfo info = groupId == null ? null : VersionRegistry.getInstance().getInstalledVersion(groupId, moduleId);
        return info == null ? null : String.valueOf(info.version);
    }

    public String getUserAgent() {
        return getSettings().getUserAgentString();
    }

    /**
     * Requires a non-empty groupId, so a view never given an offline module reports false whatever
     * its URL; otherwise the current URL's prefix decides.
     */
    public boolean isOnlinePage() {
        if (!TextUtils.isEmpty(groupId) && getUrl() != null) {
            return getUrl().startsWith(StringDecoder.decode(3874));
        }
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * When SailFragmentManager is initialized, the view becomes visible only if its fragment is
     * the current one; a mismatch leaves visible unchanged. Without a manager the view becomes
     * visible. The registry resumes the view in every case.
     */
    public void onShow() {
        if (SailFragmentManager.getInstance().isInitialized()) {
            if (SailFragmentManager.getInstance().getCurrFragment() == getFragment()) {
                visible = true;
            }
        } else {
            visible = true;
        }
        JsBridgeRegistry.getInstance().resumeWebView(this);
    }

    public void onHide() {
        visible = false;
        JsBridgeRegistry.getInstance().pauseWebView(this);
    }

    /**
     * Only records the request. initForActivity applies it on the next non-null activity binding,
     * so a call made after the activity is set waits until setActivity runs again.
     */
    public void setKeyboardAdjustEnable() {
        waitKeyboardLayoutSet = true;
    }

    /**
     * Replaces the whole user agent string with the one SailAppendUA builds for this view.
     */
    public void refreshUserAgent() {
        final WebSettings settings = getSettings();
        final String ua = SailAppendUA.appendUA(this);
        Logger2.logDebug(StringDecoder.decode(3883), StringDecoder.decode(3882) + ua);
        settings.setUserAgentString(ua);
    }

    /**
     * Message handler for the registered refresh message; its name and data are ignored.
     */
    private void handleRefreshUserAgent(String name, String data) {
        Logger.i(StringDecoder.decode(3844), StringDecoder.decode(3845));
        refreshUserAgent();
    }

    /**
     * Registers a message callback owned by the fragment, or by the activity when there is no fragment.
     */
    public void registerMessage(String name, Call call) {
        Object owner = fragment;
        SailHybrid.registerMessage(owner == null ? activity : owner, name, call);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Keeps ActivityStack in step: a non-null activity is registered with this view, while null
     * unregisters the previously held activity.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            ActivityStack.register(activity, this);
        } else {
            if (this.activity != null) {
                ActivityStack.unregister(this.activity, this);
            }
        }

        // The field is updated before initForActivity so setup and message ownership use the new
        // activity.
        this.activity = activity;
        initForActivity();
        Logger2.logDebug(StringDecoder.decode(3885), StringDecoder.decode(3884) + this.activity);
        // Every cached runnable runs against the new activity on each non-null call; the list is
        // not emptied, so a later setActivity runs them again.
        if (this.activity != null) {
            Logger2.logDebug(StringDecoder.decode(3885), StringDecoder.decode(3886) + getCacheDelayJsapiRunnables().size());
            for (BaseAsyncJsApiHandler.CacheDelayJsapiRunnable cacheDelayJsapiRunnable : getCacheDelayJsapiRunnables()) {
                cacheDelayJsapiRunnable.runOnActivity(this.activity);
            }
        }

    }

    /**
     * Messages registered earlier keep their old owner; only later registrations, such as those in
     * the next initForActivity, use this fragment.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any value but LOAD_SUCCESS makes the next evaluateJavascript queue its script and send a
     * readiness probe.
     */
    public void setLoadStatus(JSLoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }

    /**
     * After destroy, the event is dropped silently.
     */
    public void notifyEventToJs(String funcName, String data) {
        if (isDestroy) {
            return;
        }

        JsCallbackDispatcher.sendCallback(this, funcName, data);
    }

    /**
     * Same destroy guard; the dispatcher takes the callback id before the data, the reverse of
     * this method's parameter order.
     */
    public void notifyEventToJs(final String funcName, final String data, final String callbackId) {
        if (isDestroy) {
            return;
        }

        JsCallbackDispatcher.sendCallbackWithData(this, funcName, callbackId, data);
    }

    /**
     * Builds one JSON payload holding device details, the optional caller object nested in a
     * params object, and the current language. It wraps the payload in a script and runs it
     * through this class's evaluateJavascript, so it queues while the JS side is not ready. Any
     * exception, including a JSON error, is only logged and nothing is sent.
     */
    public void notifyDeviceInfo(JSONObject jsonObject) {
        try {
            final JSONObject jsonObject1 = new JSONObject();

            final JSONObject deviceInfo = new JSONObject();
            deviceInfo.put(StringDecoder.decode(3854), Build.VERSION.RELEASE);
            deviceInfo.put(StringDecoder.decode(3855), Build.MODEL);
            deviceInfo.put(StringDecoder.decode(3856), StringDecoder.decode(3857));
            deviceInfo.put(StringDecoder.decode(3858), String.valueOf(ScreenHelper.getInstance().getScreenWidth()));
            // The reported height is the real screen height minus the status bar height.
            deviceInfo.put(StringDecoder.decode(3859), String.valueOf(ScreenHelper.getInstance().getRealScreenHeight() - ScreenHelper.getInstance().getStatusBarHeight(getContext())));
            deviceInfo.put(StringDecoder.decode(3860), String.valueOf(getResources().getDisplayMetrics().density));
            deviceInfo.put(StringDecoder.decode(3861), String.valueOf(ScreenHelper.getInstance().getStatusBarDp(getContext())));
            deviceInfo.put(StringDecoder.decode(3862), 0);

            jsonObject1.put(StringDecoder.decode(3863), StringDecoder.decode(3864));

            jsonObject1.put(StringDecoder.decode(3865), deviceInfo);

            final JSONObject paramObject = new JSONObject();

            // A null argument leaves the params object empty; the object is still put into the
            // payload.
            if (jsonObject != null) {
                paramObject.put(StringDecoder.decode(3866), jsonObject);
            }
            jsonObject1.put(StringDecoder.decode(3867), paramObject);

            final JSONObject languageObject = new JSONObject();
            // The language object is put before it is filled; JSONObject holds the reference, so
            // the later put still appears when the payload is serialized.
            jsonObject1.put(StringDecoder.decode(3868), languageObject);

            languageObject.put(StringDecoder.decode(3869), SailLanguageManager.getInstance().getLanguage());

            String deviceInfoString = jsonObject1.toString();

            // No result callback is passed, so the page's return value is discarded.
            evaluateJavascript(StringDecoder.decode(3870) + deviceInfoString + StringDecoder.decode(3871), null);

        } catch (Exception e) {
            Logger.e(StringDecoder.decode(3872));
        }
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Called by the keyboard component's change listener. It sends the open state and height
     * straight through JsCallbackDispatcher without the isDestroy check used by notifyEventToJs. A
     * failure to build the message is logged, and nothing is sent.
     */
    private void setKeyboardIsOpen(boolean isOpen, int height) {
        Logger2.logDebug(StringDecoder.decode(3848), StringDecoder.decode(3846) + isOpen + StringDecoder.decode(3847) + height);
        try {
            JsCallbackDispatcher.sendCallback(this, StringDecoder.decode(3849), KeyboardFitComponent.buildKeyboardMessage(isOpen, height));
        } catch (JSONException e) {
            Logger2.logError(StringDecoder.decode(3848), e.getMessage());
        }
    }

    public void setLoadingListener(PageView listener) {
        this.loadingListener = listener;
    }

    /**
     * One queued entry. When flushed, isCallWithCallback chooses evaluateJavascript; otherwise the
     * string goes to loadUrl. The private constructor limits creation to the enclosing class.
     */
    public static class JSCall<T> {
        String js;

        boolean isCallWithCallback;
        ValueCallback<T> valueCallback;

        private JSCall() {
        }
    }

    /**
     * LOAD_FAILED and NOT_LOAD are treated alike by evaluateJavascript; only LOAD_SUCCESS lets
     * scripts run directly.
     */
    public enum JSLoadStatus {
        LOAD_SUCCESS,
        LOAD_FAILED,

        NOT_LOAD,
    }

    /**
     * Each call replaces the WebView client with a newly built BaseWebViewClient. A non-null scope
     * goes after TokenManagerFunctionScope and before the link and clear scopes. The two chains
     * also differ in order: the null chain puts TokenManager before Offline, while the other puts
     * Offline first.
     */
    public void addClientFunctionScope(IWebViewClientFunctionScope functionScope) {

        // Forwards to sailWebViewErrorPageListener as read when an error arrives, so a listener
        // set later still receives errors; with none set, errors are dropped.
        final ErrorPageFunctionScope errorPageFunctionScope = new ErrorPageFunctionScope(new SailWebViewStatusListener() {

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                if (sailWebViewErrorPageListener != null) {
                    sailWebViewErrorPageListener.onReceivedError(webView, request, error);
                }
            }

            @Override
            public void onOfflineModuleVersionError(WebView webView, String groupId, String moduleId) {
                if (sailWebViewErrorPageListener != null) {
                    sailWebViewErrorPageListener.onOfflineModuleVersionError(webView, groupId, moduleId);
                }
            }
        });

        // Likewise forwards to loadPageStatusListener as it stands when the error arrives.
        errorPageFunctionScope.setPageStatusListener(new SailWebViewLoadingPageStatusListener() {
            @Override
            public void onErrorReceive(WebView webView, SailWebResourceRequest webResourceRequest, SailWebViewHandleError sailWebViewHandleError) {
                if (loadPageStatusListener != null) {
                    loadPageStatusListener.onErrorReceive(webView, webResourceRequest, sailWebViewHandleError);
                }
            }
        });

        if (functionScope != null) {
            setWebViewClient(
                            new BaseWebViewClient.Builder()
                            .addFunctionScope(new SSLFunctionScope())
                            .addFunctionScope(errorPageFunctionScope)
                            .addFunctionScope(new RecordEventFunctionScope())
                            .addFunctionScope(new JSSDKLoadCheckFunctionScope())
                            .addFunctionScope(new OfflineFunctionScope())
                            .addFunctionScope(new TokenManagerFunctionScope(this.getContext(), this))
                            .addFunctionScope(functionScope)
                            .addFunctionScope(new CommonH5LinkFunctionScope())
                            .addFunctionScope(new ClearFunctionScope())
                            .build());
        } else {
            setWebViewClient(
                    new BaseWebViewClient.Builder()
                                    .addFunctionScope(new SSLFunctionScope())
                                    .addFunctionScope(errorPageFunctionScope)
                                    .addFunctionScope(new RecordEventFunctionScope())
                                    .addFunctionScope(new JSSDKLoadCheckFunctionScope())
                                    .addFunctionScope(new TokenManagerFunctionScope(this.getContext(), this))
                                    .addFunctionScope(new OfflineFunctionScope())
                                    .addFunctionScope(new CommonH5LinkFunctionScope())
                                    .addFunctionScope(new ClearFunctionScope())
                                    .build()
            );
        }
    }

    /**
     * Preserves order: while loaded, a script runs at once only if nothing is queued, and
     * otherwise joins the queue. After destroy, a script in the loaded state is dropped rather
     * than queued.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback resultCallback) {
        if (loadStatus == JSLoadStatus.LOAD_SUCCESS) {
            if (jsCalls.isEmpty()) {
                if (!isDestroy) {
                    super.evaluateJavascript(script, resultCallback);
                }
                return;
            }
            // Earlier scripts are still waiting, so this one queues behind them; nothing in this
            // branch triggers a flush.
            addJsCall(script, resultCallback);
        } else {
            // Queue the script and check whether the JS side is ready; queued scripts run once it reports success
            addJsCall(script, resultCallback);

            ValueCallback isLoadSuccess = new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {
                    // Each queuing call sends its own probe, so several may be pending. Example:
                    // two scripts arrive in NOT_LOAD and two probes go out; the first success
                    // flushes both scripts, and the second probe returns here without doing
                    // anything.
                    if (loadStatus == JSLoadStatus.LOAD_SUCCESS) {
                        return;
                    }
                    if (value.equals(StringDecoder.decode(10075))) {
                        setLoadStatus(JSLoadStatus.LOAD_SUCCESS);
                        flushPendingJs();
                    } else {
                        // Any other answer marks LOAD_FAILED and keeps the queue; the next
                        // evaluateJavascript probes again.
                        setLoadStatus(JSLoadStatus.LOAD_FAILED);
                    }
                }
            };

            // Calls super directly so the probe itself is never queued.
            super.evaluateJavascript(StringDecoder.decode(3873), isLoadSuccess);
        }
    }

    /**
     * Synchronized with flushPendingJs on this instance, so no entry is added while the queue is
     * being iterated.
     */
    private synchronized void addJsCall(String js, ValueCallback callback) {
        JSCall jsCall = new JSCall();
        jsCall.isCallWithCallback = true;
        jsCall.js = js;
        jsCall.valueCallback = callback;
        jsCalls.add(jsCall);
    }

    /**
     * Runs entries in insertion order through super, which bypasses the queueing in this class's
     * evaluateJavascript and the timing hooks in loadUrl. The queue is then emptied. If the view
     * is destroyed, the method returns at the first script entry without clearing, and the entries
     * stay queued.
     */
    private synchronized void flushPendingJs() {
        if (!jsCalls.isEmpty()) {
            for (JSCall jsCall : jsCalls) {
                if (jsCall.isCallWithCallback) {
                    if (isDestroy) {
                        return;
                    }
                    SailWebView.super.evaluateJavascript(jsCall.js, jsCall.valueCallback);
                } else {
                    SailWebView.super.loadUrl(jsCall.js);
                }
            }
            jsCalls.clear();
        }
    }

    /**
     * Drops queued scripts without running them, so their result callbacks are never invoked.
     */
    public void clearPendingJs() {
        jsCalls.clear();
    }

    public void setLoadPageStatusListener(SailWebViewLoadingPageStatusListener sailWebViewListener) {
        this.loadPageStatusListener = sailWebViewListener;
    }

    @Deprecated
    public void setSailWebViewErrorPageListener(SailWebViewStatusListener sailWebViewErrorPageListener) {
        this.sailWebViewErrorPageListener = sailWebViewErrorPageListener;
    }

    /**
     * Returns the live list, so changes made through it affect what setActivity replays and what
     * detach clears.
     */
    public List<BaseAsyncJsApiHandler.CacheDelayJsapiRunnable> getCacheDelayJsapiRunnables() {
        return cacheDelayJsapiRunnables;
    }

    public void loadOfflineModule(String groupId, String moduleId, String pageName) {
        // The call is ignored unless all three ids are non-empty.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(pageName)) {
            return;
        }
        // Only the first call on a view without a groupId re-runs initForActivity, so offline
        // wiring is added once the ids are known. Later calls only replace the ids.
        if (TextUtils.isEmpty(this.groupId)) {
            this.moduleId = moduleId;
            this.groupId = groupId;
            this.pageName = pageName;
            if (canBeOffline()) {
                initForActivity();
            }
        } else {
            this.moduleId = moduleId;
            this.groupId = groupId;
            this.pageName = pageName;
        }
        // The string SailAppendUA builds takes this view as input, so it is compared after the ids
        // change and reapplied only when it differs.
        if (!getUserAgent().equals(SailAppendUA.appendUA(this))) {
            refreshUserAgent();
        }
        // The loader reports through this PageView. View work and loadingListener calls are posted
        // to the main handler, while the loadPageStatusListener sync start and stop calls run
        // directly on the calling thread.
        this.offlineLoader.loadPage(groupId, moduleId, pageName, new PageView() {

            @Override
            public void hideLoading() {
                if (loadingListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingListener.hideLoading();
                        }
                    });
                }
                if (loadPageStatusListener != null) {
                    loadPageStatusListener.stopSynUpdateOfflinePage();
                }
            }

            @Override
            public void openErrorPage(final String groupId, final String moduleId, final String pageName, final String url) {
                // With a loadingListener, that listener alone shows the error and no load error is
                // reported. Otherwise the error-page listener, if set, is told of a version error,
                // and reportLoadError notifies loadPageStatusListener.
                if (loadingListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingListener.openErrorPage(groupId, moduleId, pageName, url);
                        }
                    });
                    return;
                } else {
                    if (sailWebViewErrorPageListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sailWebViewErrorPageListener.onOfflineModuleVersionError(SailWebView.this, groupId, moduleId);
                            }
                        });
                    }
                }

                reportLoadError(url, groupId, moduleId, pageName);
            }

            @Override
            public void openOffline(String groupId, String moduleId, String pageName, final String url) {
                // An empty URL is ignored, so no page load is posted.
                if (!TextUtils.isEmpty(url)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(url);
                        }
                    });
                }
            }

            @Override
            public void openOnline(String groupId, String moduleId, final String url) {
                if (!TextUtils.isEmpty(url)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(url);
                             // The listener is read again on the main thread after loadUrl, so one
                             // set or cleared since the post is honored.
                             PageView loadingListener = SailWebView.this.loadingListener;
                             if (loadingListener != null) {
                                 loadingListener.showLoadingPageProgress();
                             }
                        }
                    });
                }
            }

            @Override
            public void showLoading() {
                if (loadingListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingListener.showLoading();
                        }
                    });
                }
                if (loadPageStatusListener != null) {
                    loadPageStatusListener.startSynUpdateOfflinePage();
                }
            }
        });
    }

    /**
     * Posts a report built from a minimal main-frame request and a fixed 404 error. A URL with the
     * checked prefix is typed LOAD_ONLINE with no offline info; any other URL is LOAD_OFFLINE and
     * carries the group, module and page. The url must be non-null, because startsWith is called
     * on it.
     */
    private void reportLoadError(final String url, final String groupId, final String moduleId, final String pageName) {
        if (loadPageStatusListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final WebResourceRequest webResourceRequest = newWebResourceRequest(url);
                    SailWebResourceRequest sailWebResourceRequest = new SailWebResourceRequest(webResourceRequest, url.startsWith(StringDecoder.decode(9930)) ? null : new SailOfflineInfo(groupId, moduleId, pageName));
                    SailWebResourceError sailWebResourceError = new SailWebResourceError(404, StringDecoder.decode(9931));
                    SailWebViewHandleError sailWebViewHandleError = new SailWebViewHandleError(url.startsWith(StringDecoder.decode(9930)) ? SailWebViewErrorType.LOAD_ONLINE : SailWebViewErrorType.LOAD_OFFLINE, sailWebResourceError, null, null);
                    loadPageStatusListener.onErrorReceive(SailWebView.this, sailWebResourceRequest, sailWebViewHandleError);
                }
            });
        }
    }

    public void setTitleBarCommandInterceptor(TitleBarCommandInterceptor titleBarCommandInterceptor) {
        this.titleBarCommandInterceptor = titleBarCommandInterceptor;
    }

    /**
     * The time-consume start is recorded only for URLs with either of two prefixes, keyed by this
     * view's hash code. The performance start time is recorded on every call, including null or
     * empty URLs, before the platform load.
     */
    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(StringDecoder.decode(3875)) || url.startsWith(StringDecoder.decode(3876))) {
                GetTimeConsumeJsApi.setTimeRecordStart(StringDecoder.decode(3877) + hashCode());
            }
        }
        GetPerformanceDataJsApi.setLoadUrlStart(this, System.currentTimeMillis());
        super.loadUrl(url);
    }

    /**
     * Binds the activity from the context. An Application context is resolved through
     * ActivityFinder and skipped if no activity is found. An Activity context is used directly,
     * and any other context leaves the activity unset.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger2.logDebug(StringDecoder.decode(3878), StringDecoder.decode(3879));


        final Context context = getContext();
        if (context instanceof Application) {
            final Activity currentActivity = ActivityFinder.findActivity(this);
            if (currentActivity != null) {
                setActivity(currentActivity);
            }
        } else if (context instanceof Activity) {
            setActivity((Activity) context);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        // The fragment is cleared before setActivity(null), which unregisters the view from
        // ActivityStack. Then the keyboard component, queued scripts, timing data and cached
        // runnables are dropped. loadStatus and isDestroy are left unchanged for a later attach.
        super.onDetachedFromWindow();
        this.fragment = null;
        this.setActivity(null);
        if (this.keyboardAdjustImpl != null) {
            this.keyboardAdjustImpl.detach();
        }
        this.keyboardAdjustImpl = null;
        this.jsCalls.clear();
        // Uses the same hash-code key that loadUrl records the time-consume start under.
        GetTimeConsumeJsApi.clearData(StringDecoder.decode(3877) + hashCode());
        GetPerformanceDataJsApi.clearData(StringDecoder.decode(3881) + hashCode());
        getCacheDelayJsapiRunnables().clear();
    }

    /**
     * Builds a minimal request for error reporting: main frame, no redirect, no gesture, a fixed
     * method and an empty header map. The URI is parsed from the captured url on each getUrl call.
     */
    private static WebResourceRequest newWebResourceRequest(final String url) {
        WebResourceRequest webResourceRequest = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return StringDecoder.decode(9926);
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.EMPTY_MAP;
            }
        };
        return webResourceRequest;
    }
}
