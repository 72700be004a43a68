/*
 * Shows a web-based error page inside a given RelativeLayout when an online or offline page fails
 * to load. handleOnlineError and showOfflineError record the error type, create the page's WebView
 * on first use, tell the command to show the error page, then offer the error to the
 * H5ErrorPageProvider and H5HandleErrorPageProvider fetched from SailProviders. The built-in page,
 * its URL ending in the current language code, loads only when neither provider takes the error.
 * Every navigation inside that WebView is intercepted: two fixed URLs map to the refresh,
 * reload-offline or close callbacks, and each URL is also handed to both providers. destroy drops
 * the callbacks and destroys the WebView.
 */
package com.brilalix.sail.feature.container;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.common.language.SailLanguageManager;
import com.brilalix.sail.export.provider.H5ErrorPageProvider;
import com.brilalix.sail.export.provider.H5HandleErrorPageProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.export.provider.entity.SailOfflineInfo;
import com.brilalix.sail.export.provider.entity.SailWebResourceError;
import com.brilalix.sail.export.provider.entity.SailWebResourceRequest;
import com.brilalix.sail.export.provider.entity.SailWebViewErrorType;
import com.brilalix.sail.export.provider.entity.SailWebViewHandleError;
import com.brilalix.sail.webview.WebViewInitializer;

import java.util.Collections;
import java.util.Map;

import strings.StringDecoder;

public class ErrorPage {
    private RelativeLayout container;
    /**
     * 1 marks an online failure and 2 an offline one; it picks which callback the refresh URL
     * triggers.
     */
    private int errorType = 1;
    private String offlineGroupId;
    private String offlineModuleId;
    private String offlinePageName;
    H5ErrorPageProvider errorPageProvider;
    private OnErrorCallBack callBack;
    private OnErrorCommand command;
    private WebView webView;
    H5HandleErrorPageProvider handleErrorProvider;

    /**
     * These static accessors are how the anonymous WebViewClient below reads this page's state.
     */
    public static OnErrorCallBack getCallBack(ErrorPage errorPage) {
        return errorPage.callBack;
    }

    public static WebView getWebView(ErrorPage errorPage) {
        return errorPage.webView;
    }

    /**
     * Only the first call creates and adds the WebView; later calls reuse it, so the container
     * gets a single error view. container must be non-null here.
     */
    private void initWebView() {
        if (this.webView == null) {
            this.webView = new WebView(AppContext.getContext());
            WebViewInitializer.getInstance().init(this.webView);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.webView.setWebViewClient(new WebViewClient() {
                @Override // android.webkit.WebViewClient
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    // Refresh URL: type 1 calls onRefreshClick, type 2 calls onReloadOfflineModule
                    // with the stored offline location, and any other type does nothing.
                    if (StringDecoder.decode(17231).equals(webResourceRequest.getUrl().toString())) {
                        ErrorPage errorPage = ErrorPage.this;
                        int errorType = ErrorPage.getErrorType(errorPage);
                        if (errorType == 1) {
                            ErrorPage.getCallBack(errorPage).onRefreshClick();
                        } else if (errorType == 2) {
                            ErrorPage.getCallBack(errorPage).onReloadOfflineModule(ErrorPage.getOfflineGroupId(errorPage), ErrorPage.getOfflineModuleId(errorPage), ErrorPage.getOfflinePageName(errorPage));
                        }
                    } else {
                        if (StringDecoder.decode(17232).equals(webResourceRequest.getUrl().toString())) {
                            ErrorPage.getCallBack(ErrorPage.this).onCloseClick();
                        }
                    }
                    // Matched or not, each URL is then passed to both providers when they exist.
                    ErrorPage errorPage2 = ErrorPage.this;
                    H5HandleErrorPageProvider h5HandleErrorPageProvider = errorPage2.handleErrorProvider;
                    if (h5HandleErrorPageProvider != null) {
                        h5HandleErrorPageProvider.onEvent(ErrorPage.getWebView(errorPage2), webResourceRequest.getUrl().toString());
                    }
                    H5ErrorPageProvider h5ErrorPageProvider = ErrorPage.this.errorPageProvider;
                    if (h5ErrorPageProvider != null) {
                        h5ErrorPageProvider.onClick(webResourceRequest.getUrl().toString());
                    }
                    // Returning true keeps the WebView from navigating itself, so links on the
                    // error page act only through the callbacks and providers.
                    return true;
                }
            });
            this.container.addView(this.webView, layoutParams);
        }
    }

    public void handleOnlineError(WebView webView, SailWebResourceRequest sailWebResourceRequest, SailWebViewHandleError sailWebViewHandleError) {
        // Order matters: the type is set, the WebView exists and the error page is visible before
        // any provider draws into it.
        this.errorType = 1;
        initWebView();
        this.command.showErrorPage();
        boolean providerShown = false;
        // The error-page provider takes over only when enableSelfErrorPage accepts this request
        // and error.
        if (this.errorPageProvider != null && this.errorPageProvider.enableSelfErrorPage(sailWebResourceRequest.getRequest(), sailWebViewHandleError.getOriginWebResourceError())) {
            this.errorPageProvider.onReceivedError(this.webView, sailWebResourceRequest.getRequest(), sailWebViewHandleError.getOriginWebResourceError());
            providerShown = true;
        }
        H5HandleErrorPageProvider h5HandleErrorPageProvider = this.handleErrorProvider;
        // onErrorReceive is still asked when the error-page provider already drew its page.
        // Example: with no providers at all, both checks fall through and the built-in URL plus
        // language code loads.
        if (h5HandleErrorPageProvider == null || !h5HandleErrorPageProvider.onErrorReceive(this.webView, sailWebResourceRequest, sailWebViewHandleError)) {
            if (!providerShown) {
                this.webView.loadUrl(StringDecoder.decode(6945) + SailLanguageManager.getInstance().getLanguage());
            }
        }
    }

    /**
     * url is only used as the URL of the synthetic request. The failure is reported as a 404
     * offline load error. Unlike the online path, any H5ErrorPageProvider suppresses the built-in
     * page, without asking enableSelfErrorPage.
     */
    public void showOfflineError(String groupId, String moduleId, String pageName, String url) {
        boolean providerShown = false;
        // The offline location is stored before the page shows, so a refresh click can reload that
        // same module.
        this.errorType = 2;
        this.offlineGroupId = groupId;
        this.offlineModuleId = moduleId;
        this.offlinePageName = pageName;
        initWebView();
        this.command.showErrorPage();
        WebResourceRequest buildErrorRequest = buildErrorRequest(url);
        // The error passed on is typed LOAD_OFFLINE with code 404, whatever the actual cause.
        SailWebViewHandleError sailWebViewHandleError = new SailWebViewHandleError(SailWebViewErrorType.LOAD_OFFLINE, new SailWebResourceError(404, StringDecoder.decode(6946)), null, null);
        // Carries the offline location so providers can tell which page failed.
        SailWebResourceRequest sailWebResourceRequest = new SailWebResourceRequest(buildErrorRequest, new SailOfflineInfo(groupId, moduleId, pageName));
        H5ErrorPageProvider h5ErrorPageProvider = this.errorPageProvider;
        if (h5ErrorPageProvider != null) {
            providerShown = true;
            h5ErrorPageProvider.onOfflineModuleVersionError(this.webView, groupId, moduleId);
        }
        H5HandleErrorPageProvider h5HandleErrorPageProvider = this.handleErrorProvider;
        if (h5HandleErrorPageProvider == null || !h5HandleErrorPageProvider.onErrorReceive(this.webView, sailWebResourceRequest, sailWebViewHandleError)) {
            if (!providerShown) {
                this.webView.loadUrl(StringDecoder.decode(6947) + SailLanguageManager.getInstance().getLanguage());
            }
        }
    }

    /**
     * A main-frame request with no gesture, no redirect and no headers; getUrl parses the given
     * string on each call.
     */
    private WebResourceRequest buildErrorRequest(String url) {
        return new WebResourceRequest() {

            @Override // android.webkit.WebResourceRequest
            public String getMethod() {
                return StringDecoder.decode(17191);
            }

            @Override // android.webkit.WebResourceRequest
            public Map<String, String> getRequestHeaders() {
                return Collections.EMPTY_MAP;
            }

            @Override // android.webkit.WebResourceRequest
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override // android.webkit.WebResourceRequest
            public boolean hasGesture() {
                return false;
            }

            @Override // android.webkit.WebResourceRequest
            public boolean isForMainFrame() {
                return true;
            }

            @Override // android.webkit.WebResourceRequest
            public boolean isRedirect() {
                return false;
            }
        };
    }

    /**
     * The WebView is destroyed only if one was ever created.
     */
    public void destroy() {
        this.callBack = null;
        this.command = null;
        WebView webView = this.webView;
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * User actions from the error page: close, refresh of an online page, and reload of an offline
     * module.
     */
    public interface OnErrorCallBack {
        void onCloseClick();

        void onRefreshClick();

        void onReloadOfflineModule(String groupId, String moduleId, String pageName);
    }

    /**
     * Lets the host swap visible content; only showErrorPage is called here.
     */
    public interface OnErrorCommand {
        void showErrorPage();

        void showNormalPage();
    }

    /**
     * Both providers are looked up once here; either may be null, and each use checks for that.
     */
    public ErrorPage(RelativeLayout relativeLayout, OnErrorCallBack onErrorCallBack, OnErrorCommand onErrorCommand) {
        this.container = relativeLayout;
        this.callBack = onErrorCallBack;
        this.command = onErrorCommand;
        this.handleErrorProvider = SailProviders.getInstance().getProvider(H5HandleErrorPageProvider.class);
        this.errorPageProvider = SailProviders.getInstance().getProvider(H5ErrorPageProvider.class);
    }

    public static int getErrorType(ErrorPage errorPage) {
        return errorPage.errorType;
    }

    public static String getOfflineGroupId(ErrorPage errorPage) {
        return errorPage.offlineGroupId;
    }

    public static String getOfflineModuleId(ErrorPage errorPage) {
        return errorPage.offlineModuleId;
    }

    public static String getOfflinePageName(ErrorPage errorPage) {
        return errorPage.offlinePageName;
    }
}
