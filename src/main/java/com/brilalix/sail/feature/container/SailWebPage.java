/*
 * Builds and drives one web page inside a host Activity or Fragment. It reads a serialized
 * container config from the host's arguments, inflates the layout, takes a web view from a shared
 * factory (preloaded or fresh), wires progress, title and error handling, then loads either an
 * online URL or an installed offline module. The host forwards lifecycle, back presses,
 * configuration changes and activity or permission results here; createView must run first because
 * most fields stay null until then. errorOccurred, failedUrls and titleSet are shared between the
 * error scope, the page-start and page-finish scope and the JS title-bar interceptor, and release
 * hands the web view back to the factory.
 */
package com.brilalix.sail.feature.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brilalix.sail.SailResourceIds;
import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.base.ui.titlebar.HeaderTitle;
import com.brilalix.sail.base.ui.titlebar.SailWebTitleBar;
import com.brilalix.sail.base.ui.titlebar.TitleBarEntity;
import com.brilalix.sail.base.util.ScreenSecure;
import com.brilalix.sail.callback.ResultCallback2;
import com.brilalix.sail.common.language.SailAppendUA;
import com.brilalix.sail.export.provider.entity.SailWebResourceRequest;
import com.brilalix.sail.export.provider.entity.SailWebViewHandleError;
import com.brilalix.sail.export.provider.orientation.OrientationEnum;
import com.brilalix.sail.feature.container.callback.SailWebViewLoadingPageStatusListener;
import com.brilalix.sail.feature.container.fragment.SailFragmentManager;
import com.brilalix.sail.feature.container.intercept.opt.BaseWebViewClient;
import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;
import com.brilalix.sail.feature.container.intercept.opt.impl.ClearFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.CommonH5LinkFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.ErrorPageFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.IWebViewClientFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.JSSDKLoadCheckFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.OfflineFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.RecordEventFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.SSLFunctionScope;
import com.brilalix.sail.feature.container.intercept.opt.impl.TokenManagerFunctionScope;
import com.brilalix.sail.feature.container.module.ProgressBarConfig;
import com.brilalix.sail.feature.container.util.config.ConfigureChangeChainManager;
import com.brilalix.sail.feature.jsapi.CommandIntercept;
import com.brilalix.sail.feature.jsapi.GetPerformanceDataJsApi;
import com.brilalix.sail.feature.jsbridge.param.JsApiParam;
import com.brilalix.sail.feature.offline.bean.InstalledVersionInfo;
import com.brilalix.sail.init.AppInitializer;
import com.brilalix.sail.jsapi.JsBridgeRegistry;
import com.brilalix.sail.page.PageView;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.orientation.OrientationNotifier;
import com.brilalix.sail.jsapi2.JsScriptEvaluator;
import com.brilalix.sail.titlebar.TitleBarCommandInterceptor;
import com.brilalix.sail.util.ColorUtils;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.ScreenHelper;
import com.brilalix.sail.util.StatusBarUtils;
import com.brilalix.sail.webview.OrientationState;
import com.brilalix.sail.webview.PreLoadUtil;
import com.brilalix.sail.webview.SailPageHost;
import com.brilalix.sail.logger.log.Logger;

import java.util.HashSet;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the web view's loading listener, the error page's callback and command target, and the
 * receiver of JS boolean and string results, so one object holds all page state.
 */
public class SailWebPage implements ResultCallback2, ErrorPage.OnErrorCallBack, ErrorPage.OnErrorCommand, PageView {
    private final SailPageHost pageHost;
    /**
     * Set when an error is received; page start clears it unless the URL is in failedUrls, and
     * page finish only swaps back to the web content while it is false.
     */
    protected boolean errorOccurred = false;
    /**
     * When true, handleBack does nothing; first taken from the config and later overwritten by
     * onBooleanResult.
     */
    private boolean backDisabled;
    /**
     * When non-empty, a back press is sent to this JS callback instead of the title bar or closing
     * the page.
     */
    private String callbackName;
    private SailWebView webView;
    private SailWebTitleBar titleBar;
    private ProgressBar progressBar;
    private CommandIntercept commandIntercept;
    private ErrorPage errorPage;
    private ViewGroup rootView;
    private RelativeLayout webViewParent;
    private RelativeLayout errorParent;
    private ProgressBarConfig progressBarConfig;
    private boolean progressEnabled = true;
    /**
     * Marks that a title came from JS or was already applied, so the page's own title does not
     * replace it; cleared at each page start.
     */
    private boolean titleSet = false;
    /**
     * Taken from the config's transition-animation flag and passed to the host whenever the page
     * closes.
     */
    private boolean finishOnClose;
    private ContainerConfig containerConfig;
    /**
     * Stays -1 until createView stamps it; it is handed to the performance data JS API.
     */
    private long startTime = -1;
    /**
     * URLs whose last error had a code of 400 or more; each entry is consulted and removed at the
     * next start of that URL.
     */
    private final HashSet failedUrls = new HashSet();
    private final OrientationState orientationConfig = new OrientationState();

    /**
     * Configuration changes run through this chain, which holds a single OrientationNotifier
     * listener.
     */
    private final ConfigureChangeChainManager configChangeManager = new ConfigureChangeChainManager.Builder()
            .addLister(new OrientationNotifier())
            .build();

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private ErrorPageFunctionScope createErrorPageScope() {
        // The listener records failing URLs before showing the error page. Example: a 404 for URL
        // X puts X in failedUrls, so when X starts loading again errorOccurred stays true and X is
        // removed; a code below 400 is not recorded, and the next start clears the flag.
        ErrorPageFunctionScope functionScope = new ErrorPageFunctionScope(null);
        functionScope.setPageStatusListener(new SailWebViewLoadingPageStatusListener() {
            @Override
            public void onErrorReceive(WebView webView, SailWebResourceRequest sailWebResourceRequest, SailWebViewHandleError sailWebViewHandleError) {
                if (sailWebViewHandleError.getWebResourceError().getCode() >= 400) {
                    failedUrls.add(sailWebResourceRequest.getRequest().getUrl().toString());
                }
                errorPage.handleOnlineError(webView, sailWebResourceRequest, sailWebViewHandleError);
                errorOccurred = true;
            }
        });
        return functionScope;
    }

    /**
     * An Activity host supplies the bundle stored under a fixed key in its intent, a Fragment host
     * supplies its arguments; any other or null host gives a null bundle, which makes loadConfig
     * return false.
     */
    private boolean loadConfigFromArguments() {
        Bundle args = null;
        if (pageHost != null) {
            if (pageHost instanceof Activity) {
                Intent intent = ((Activity) pageHost).getIntent();
                if (intent != null) {
                    args = intent.getBundleExtra(StringDecoder.decode(20425));
                }
            } else if (pageHost instanceof Fragment) {
                args = ((Fragment) pageHost).getArguments();
            }
        }
        return loadConfig(args);
    }

    /**
     * Draws under a transparent status bar with light status-bar styling; needs the host's
     * activity to be present.
     */
    private void applyScreenSettings() {
        StatusBarUtils.setImmersiveMode(pageHost.getActivity(), true);
        StatusBarUtils.setLightStatusBar(pageHost.getActivity(), true);
        StatusBarUtils.setStatusBarColor(pageHost.getActivity(), Color.TRANSPARENT);
    }

    /**
     * Runs after loadConfig, which sets progressBarConfig; Color.GREEN is the fallback handed to
     * parseColorOr.
     */
    private void applyProgressTint() {
        int color = ColorUtils.parseColorOr(progressBarConfig.getProgressBarColor(), Color.GREEN);
        ColorStateList progressTintList = ColorStateList.valueOf(color);
        progressBar.setProgressTintList(progressTintList);
    }

    /**
     * Must follow setupWebView because the title bar binds to the web view; the config's title-bar
     * entity is applied over the defaults.
     */
    private void setupTitleBar() {
        titleBar = (SailWebTitleBar) findView(SailResourceIds.id.bocTitleBar);
        titleBar.bind(pageHost.getActivity(), this, webView);
        TitleBarEntity titleBarEntity = containerConfig.getTitleBarEntity();
        titleBar.applyWithDefaults(titleBarEntity);
    }

    /**
     * Picks the view: online with preloading allowed for the URL uses obtainPageView, offline with
     * preloading allowed for the page name uses obtainOfflineView, and every other case gets a
     * fresh obtainSailWebView. It relies on webViewParent, progressBar and errorPage already
     * existing, since its callbacks and addView use them.
     */
    private void setupWebView() {
        if (containerConfig.isOnline()) {
            if (PreLoadUtil.shouldPreLoadOnline(containerConfig.isEnablePreLoad(), containerConfig.getUrl())) {
                webView = SailWebViewFactory.getInstance(AppContext.getContext()).obtainPageView(false);
            } else {
                webView = SailWebViewFactory.getInstance(AppContext.getContext()).obtainSailWebView(false);
            }
        } else {
            if (PreLoadUtil.shouldPreLoadOffline(containerConfig.isEnablePreLoad(), containerConfig.getOfflinePageName())) {
                webView = SailWebViewFactory.getInstance(AppContext.getContext()).obtainOfflineView(false);
            } else {
                webView = SailWebViewFactory.getInstance(AppContext.getContext()).obtainSailWebView(false);
            }

        }
        if (pageHost instanceof Fragment) {
            webView.setFragment((Fragment) pageHost);
        }

        // Enable keyboard fitting unless the fragment manager is set up without it
        if (!SailFragmentManager.getInstance().isInitialized() || SailFragmentManager.getInstance().isFitKeyboard()) {
            webView.setKeyboardAdjustEnable();
        }

        // WebView container layout params
        RelativeLayout.LayoutParams layoutParams
                = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The web view fills its parent so the error layer can replace it by toggling visibility.
        webViewParent.addView(webView, layoutParams);
        webView.setLoadingListener(this);
        // The user agent is refreshed only when the appended value differs, so a reused view that
        // already carries it is left alone.
        String targetUserAgent = SailAppendUA.appendUA(webView);
        String originalUserAgent = webView.getUserAgent();
        if (!targetUserAgent.equals(originalUserAgent)) {
            webView.refreshUserAgent();
        }
        webView.setWebChromeClient(new SailWebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden; it is shown again only at a page start that passes the
                // progress checks.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is used only when the config supplies none and nothing has
                // set one yet.
                if (!containerConfig.getTitleBarEntity().hasTitle() && !titleSet)
                    titleBar.setTitle(title);
            }
        });

        // Page lifecycle handling: error page state, progress bar and title
        IWebViewClientFunctionScope onlineWebModuleFunction = new IWebViewClientFunctionScope() {
            @Override
            public ScopeResult<Void> onPageFinished(WebView view, String url) {
                // The normal content returns only if this load recorded no error while the error
                // layer is showing.
                if (!errorOccurred && isErrorPageVisible()) {
                    showNormalPage();
                }
                // Page finish can arrive before progress reaches 100, so the title, device info
                // and titleSet are only applied once loading is complete.
                if (view.getProgress() >= 100) {
                    progressBar.setVisibility(View.GONE);
                    if (!containerConfig.getTitleBarEntity().hasTitle() && !titleSet) {
                        titleBar.setTitle(view.getTitle());
                        titleSet = true;
                    }
                    JSONObject extra = null;
                    // A pass-through payload that fails to parse leaves extra null, and device
                    // info is still sent.
                    if (containerConfig.getPassThrough() != null) {
                        try {
                            extra = containerConfig.getPassThrough().getJsonObject();
                        } catch (JSONException ignore) {
                        }
                    }
                    webView.notifyDeviceInfo(extra);
                }
                // Navigation follows canGoBack, which is always false for preloaded views.
                titleBar.setNavigationEnabled(canGoBack());
                return IWebViewClientFunctionScope.super.onPageFinished(view, url);
            }

            @Override
            public ScopeResult<Void> onPageStarted(WebView view, String url, Bitmap facIcon) {
                if (commandIntercept != null) {
                    // Any open popup is dismissed at once when a new page begins.
                    commandIntercept.dismissPopupDelayed(0);
                }
                titleSet = false;
                // Example: if URL Y failed with 500, its start keeps errorOccurred true and drops
                // Y, so a later start of Y resets the flag as usual.
                if (!failedUrls.contains(url)) {
                    errorOccurred = false;
                } else {
                    failedUrls.remove(url);
                }
                // The bar appears only when progress is enabled and the URL is non-empty and
                // begins with a fixed prefix.
                if (progressEnabled && !TextUtils.isEmpty(url) && url.startsWith(StringDecoder.decode(13835))) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Before the new page runs, the JS load status is marked failed and queued scripts
                // are dropped, so nothing from the previous page is sent into it.
                webView.setLoadStatus(SailWebView.JSLoadStatus.LOAD_FAILED);
                webView.clearPendingJs();
                return IWebViewClientFunctionScope.super.onPageStarted(view, url, facIcon);
            }
        };

        // The error scope is built here so its listener captures this page's failedUrls and
        // errorPage; scopes are registered in the order listed.
        webView.setWebViewClient(new BaseWebViewClient.Builder()
                .addFunctionScope(new SSLFunctionScope())
                .addFunctionScope(createErrorPageScope())
                .addFunctionScope(new RecordEventFunctionScope())
                .addFunctionScope(new JSSDKLoadCheckFunctionScope())
                .addFunctionScope(new TokenManagerFunctionScope(pageHost.getActivity(),webView))
                .addFunctionScope(new OfflineFunctionScope())
                .addFunctionScope(onlineWebModuleFunction)
                .addFunctionScope(new CommonH5LinkFunctionScope())
                .addFunctionScope(new ClearFunctionScope())
                .build());

        // TitleBar JS command interceptor
        webView.setTitleBarCommandInterceptor(new TitleBarCommandInterceptor() {
            @Override
            public boolean interceptTitleBarCommand(JsApiParam param) {
                // Each recognised action is handed to commandIntercept and returns true as
                // handled; any other action returns false and goes on to other handling.
                String action = param.getAction();
                if (action.equals(StringDecoder.decode(13860))) {
                    commandIntercept.handleBridgeRequest(pageHost.getActivity(), webView, param);
                    return true;
                } else if (action.equals(StringDecoder.decode(13859))) {
                    commandIntercept.setTitleBarCenter(titleBar, param);
                    return true;
                } else if (action.equals(StringDecoder.decode(13858))) {
                    try {
                        // A header with text marks the title as set; a parse failure is only
                        // printed, and the command is still applied.
                        HeaderTitle headerTitle = HeaderTitle.fromJson(param.getData());
                        if (headerTitle.text != null)
                            titleSet = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    commandIntercept.setTitleBarTitle(titleBar, param);
                    return true;
                } else if (action.equals(StringDecoder.decode(13857))) {
                    commandIntercept.setTitleBarBackground(titleBar, param);
                    return true;
                } else if (action.equals(StringDecoder.decode(13856))) {
                    commandIntercept.setTitleBarRight(titleBar, param);
                    return true;
                } else if (action.equals(StringDecoder.decode(13855))) {
                    commandIntercept.setTitleBarLeft(titleBar, param);
                    return true;
                } else if (action.equals(StringDecoder.decode(13854))) {
                    // A title-bar payload carrying a title likewise marks the title as set before
                    // the whole command is sent.
                    if (TitleBarEntity.fromJson(param.getData()).title != null)
                        titleSet = true;
                    commandIntercept.sendCommand(webView, titleBar, param);
                    return true;
                } else if (action.equals(StringDecoder.decode(13853))) {
                    commandIntercept.setTitleBarVisibility(titleBar, param);
                    return true;
                }
                return false;
            }
        });

        // Load URL or offline module
        if (containerConfig.isOnline()) {
            // Both the URL and a formatted message are logged before loading.
            Logger.i(StringDecoder.decode(11684) + containerConfig.getUrl());
            Logger.i(StringDecoder.decode(11683), String.format(StringDecoder.decode(11685), containerConfig.getUrl()));
            webView.loadUrl(containerConfig.getUrl());
        } else {
            // The installed version, when one is found, is appended to the logged text only;
            // loading uses the group, module and page name.
            InstalledVersionInfo entity = VersionRegistry.getInstance().getInstalledVersion(containerConfig.getOfflineGroupId(), containerConfig.getOfflineModuleId());
            String version = StringDecoder.decode(11686);
            if (entity != null) {
                version = version + entity.version;
            }
            Logger.i(StringDecoder.decode(11683), String.format(StringDecoder.decode(11687), containerConfig.getOfflineGroupId(), containerConfig.getOfflineModuleId(), containerConfig.getOfflinePageName(), version));
            webView.loadOfflineModule(containerConfig.getOfflineGroupId(), containerConfig.getOfflineModuleId(), containerConfig.getOfflinePageName());
        }
    }

    private boolean isErrorPageVisible() {
        return errorParent.getVisibility() == View.VISIBLE;
    }

    /**
     * startTime is stamped first so the performance data spans config loading and view setup. With
     * no config, the host is told to close and null is returned. errorPage is built before
     * setupWebView because the error scope uses it, and setupTitleBar comes after because it binds
     * the web view.
     */
    public View createView(Bundle bundle) {
        startTime = System.currentTimeMillis();
        if (!loadConfigFromArguments()) {
            pageHost.setPageInteractive(false);
            return null;
        }
        // Asks the window to hide non-system overlay windows while this page is shown.
        pageHost.getActivity().getWindow().setHideOverlayWindows(true);
        OrientationEnum orientation = ContainerOrientationManager.applyOrientation(pageHost.getActivity());
        orientationConfig.setOrientation(orientation);
        commandIntercept = new CommandIntercept();
        rootView = (ViewGroup) LayoutInflater.from(pageHost.getActivity()).inflate(getLayoutResId(), rootView, false);
        webViewParent = (RelativeLayout) findView(SailResourceIds.id.wvParent);
        errorParent = (RelativeLayout) findView(SailResourceIds.id.errorParent);
        progressBar = (ProgressBar) findView(SailResourceIds.id.progressBar);
        View edgeToEdgeNavHolder = findView(SailResourceIds.id.edgeToEdgeNavHolder);
        // Only Activity hosts size the spacer to the status bar height; Fragment hosts keep the
        // layout's height.
        if (pageHost instanceof Activity) {
            ViewGroup.LayoutParams layoutParams = edgeToEdgeNavHolder.getLayoutParams();
            int statusBarHeight = ScreenHelper.getInstance().getStatusBarHeight((Context) pageHost);
            layoutParams.height = statusBarHeight;
        }
        errorPage = new ErrorPage(errorParent, this, this);
        applyScreenSettings();
        applyProgressTint();
        setupWebView();
        GetPerformanceDataJsApi.setPerformanceData(webView, startTime, containerConfig.getPrePageUrl(), AppInitializer.getInstance().toString());
        setupTitleBar();
        // A preloaded view whose earlier load failed is reloaded once it is attached.
        if (webView instanceof PreLoadSailWebView && ((PreLoadSailWebView) webView).hasLoadError()) {
            webView.reload();
        }

        return rootView;
    }

    public int getLayoutResId() {
        return SailResourceIds.layout.activity_webview_main;
    }

    public OrientationState getOrientationConfig() {
        return orientationConfig;
    }

    public SailWebView getWebView() {
        return webView;
    }

    /**
     * Checked in order: back disabled does nothing, a JS callback name sends the event to JS, a
     * visible title bar clicks its first left button, otherwise the page closes.
     */
    public void handleBack() {
        if (backDisabled) {
            return;
        }
        if (!TextUtils.isEmpty(callbackName)) {
            JsScriptEvaluator.dispatchToJs(webView, callbackName, StringDecoder.decode(11690), StringDecoder.decode(11688), StringDecoder.decode(11689));
        } else if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.clickFirstLeftButton();
        } else {
            closePage();
        }
    }

    /**
     * Preloaded views always report false, so navigation is disabled for them.
     */
    private boolean canGoBack() {
        if (webView instanceof PreLoadSailWebView) {
            return false;
        }
        return webView.canGoBack();
    }

    /**
     * API 33 and above use the typed getSerializable, older ones a cast. A missing config logs the
     * bundle's keys and returns false. Otherwise it copies the flags, turns single-page screen
     * security on or off, and returns true.
     */
    private boolean loadConfig(Bundle bundle) {
        if (bundle != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                containerConfig = bundle.getSerializable(StringDecoder.decode(20424), ContainerConfig.class);
            } else {
                containerConfig = (ContainerConfig) bundle.getSerializable(StringDecoder.decode(20424));
            }
            if (containerConfig == null) {
                String pageTag = String.valueOf(bundle.keySet());
                Logger2.logInfo(StringDecoder.decode(11681), pageTag);
                return false;
            } else {
                progressBarConfig = containerConfig.getProgressBarConfig();
                backDisabled = containerConfig.isForbiddenPhysicalBack();
                // Assumes the config always carries a progress bar config.
                progressEnabled = progressBarConfig.isShowProgressBar();
                if (containerConfig.isSecureScreen()) {
                    ScreenSecure.getInstance().openSinglePageSecure(pageHost.getActivity());
                } else {
                    ScreenSecure.getInstance().closeSinglePageSecure(pageHost.getActivity());
                }
                // applyOrientation later reads this flag to reopen or close screen security.
                orientationConfig.setEnabled(containerConfig.isSecureScreen());
                finishOnClose = containerConfig.isTransitionAnimation();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * JS results: the boolean becomes backDisabled and the string becomes callbackName.
     */
    @Override
    public void onBooleanResult(boolean result) {
        backDisabled = result;
    }

    @Override
    public void onStringResult(String result) {
        this.callbackName = result;
    }

    /**
     * Forwards the change, with the web view, through the notifier chain.
     */
    public void handleConfigChange(Configuration configuration) {
        configChangeManager.dispatchConfigurationChanged(webView, configuration);
    }

    /**
     * JS APIs that launched an activity get its result through the bridge registry.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        JsBridgeRegistry.getInstance().handleActivityResult(pageHost.getActivity(), requestCode, resultCode, data);
    }

    /**
     * JS APIs that requested permissions get the outcome through the bridge registry.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        JsBridgeRegistry.getInstance().handleRequestPermissionsResult(pageHost.getActivity(), requestCode, permissions, grantResults);
    }

    public ContainerConfig getContainerConfig() {
        return containerConfig;
    }

    public SailWebPage(SailPageHost pageHost) {
        this.pageHost = pageHost;
    }

    /**
     * Closing is delegated to the host with the transition flag.
     */
    private void closePage() {
        pageHost.setPageInteractive(finishOnClose);
    }

    @Override
    public void hideLoading() {
        pageHost.hideLoading();
    }

    /**
     * Detaches the listener, fragment, tag and event target, removes a named JS interface and the
     * bridge state, then returns the view to the factory; the null checks let it run even when
     * createView stopped early.
     */
    public void release() {
        if (webView != null) {
            webView.setLoadingListener(null);
            webView.setFragment(null);
            webView.setTag(null);
            webView.onEvent(null);
            webView.removeJavascriptInterface(StringDecoder.decode(11691));
            JsBridgeRegistry.getInstance().destroyWebView(pageHost.getActivity(), webView);
            SailWebViewFactory.getInstance(AppContext.getContext()).recycleWebView(webView);
        }
        if (commandIntercept != null) {
            commandIntercept.dismissPopup();
        }
        if (errorPage != null) {
            errorPage.destroy();
        }
    }

    public void pause() {
    }

    @Override
    public void onCloseClick() {
        pageHost.setPageInteractive(finishOnClose);
    }

    @Override
    public void onRefreshClick() {
        webView.reload();
    }

    /**
     * Called by the error page to retry an offline module with the identifiers it was given.
     */
    @Override
    public void onReloadOfflineModule(String groupId, String moduleId, String pageName) {
        webView.loadOfflineModule(groupId, moduleId, pageName);
    }

    /**
     * errorPage is null until createView builds it, so an early call shows nothing.
     */
    @Override
    public void openErrorPage(String groupId, String moduleId, String pageName, String resultExtra) {
        if (errorPage != null) {
            errorPage.showOfflineError(groupId, moduleId, pageName, resultExtra);
        }
    }

    /**
     * Each call is skipped until a web view exists.
     */
    public void resume() {
        if (webView != null) {
            webView.onShow();
        }
    }


    public void stop() {
        if (webView != null) {
            webView.onHide();
        }
    }

    /**
     * Reapplies screen security from the stored flag, then orientation: UNSPECIFIED and LANDSCAPE
     * map directly, and any other value falls back to portrait.
     */
    public void applyOrientation() {
        if (orientationConfig.getEnabled()) {
            ScreenSecure.getInstance().openSinglePageSecure(pageHost.getActivity());
        } else {
            ScreenSecure.getInstance().closeSinglePageSecure(pageHost.getActivity());
        }
        switch (orientationConfig.getOrientation()) {
            case UNSPECIFIED:
                ContainerOrientationManager.setUnspecifiedOrientation(pageHost.getActivity());
                break;
            case LANDSCAPE:
                ContainerOrientationManager.setLandscape(pageHost.getActivity());
                break;
            default:
                ContainerOrientationManager.setPortrait(pageHost.getActivity());
                break;
        }
    }

    /**
     * The web content and error layers are toggled together so only one is visible.
     */
    @Override
    public void showErrorPage() {
        webViewParent.setVisibility(View.GONE);
        errorParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalPage() {
        errorParent.setVisibility(View.GONE);
        webViewParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        pageHost.showLoading();
    }

    @Override
    public void showLoadingPageProgress() {
    }
}
