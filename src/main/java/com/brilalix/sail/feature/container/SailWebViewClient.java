/*
 * Drives a WebView's page lifecycle: it logs navigation, reports redirect, load-time and error
 * stats, passes main-frame load and HTTP errors to two optional listeners, hands SSL errors to a
 * network settings provider, and serves some subresource requests from installed offline files.
 * The only state shared across callbacks is pageStartTime: onPageStarted sets it, and whichever
 * comes first of onPageFinished (at full progress) or onReceivedError reads it and resets it to
 * -1, so each start yields at most one timing stat. UrlParse turns a URL into group, module and
 * page coordinates under the offline root directory. Both the timing code and the interception
 * code use it.
 */
package com.brilalix.sail.feature.container;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.export.provider.entity.SailOfflineInfo;
import com.brilalix.sail.export.provider.entity.SailWebResourceError;
import com.brilalix.sail.export.provider.entity.SailWebResourceRequest;
import com.brilalix.sail.export.provider.entity.SailWebViewErrorType;
import com.brilalix.sail.export.provider.entity.SailWebViewHandleError;
import com.brilalix.sail.export.provider.net.NetSettingProvider;
import com.brilalix.sail.feature.container.callback.SailWebViewLoadingPageStatusListener;
import com.brilalix.sail.feature.container.callback.SailWebViewStatusListener;
import com.brilalix.sail.feature.jsapi.GetTimeConsumeJsApi;
import com.brilalix.sail.feature.offline.bean.InstalledVersionInfo;
import com.brilalix.sail.offline.VersionFileLocator;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.helper.WebResourceUtils;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.webview.ExternalUrlHandler;
import com.brilalix.sail.stat.OfflinePageErrorStat;
import com.brilalix.sail.stat.OfflinePageLoadStat;
import com.brilalix.sail.stat.OnlinePageErrorStat;
import com.brilalix.sail.stat.PageLoadTimeStat;
import com.brilalix.sail.stat.RedirectStat;
import com.brilalix.sail.stat.SchemeRedirectStat;

import java.io.File;
import java.util.UUID;

import strings.StringPool;

import org.json.JSONObject;

public class SailWebViewClient extends WebViewClient {

    /**
     * Wall-clock millis taken in onPageStarted; -1 means the current start has already been
     * reported by the finish or error handler.
     */
    private long pageStartTime;
    /**
     * Replaced by a fresh random UUID at every onPageStarted.
     */
    private String pageLoadId;
    private SailWebViewStatusListener statusListener;
    private SailWebViewLoadingPageStatusListener loadingStatusListener;
    /**
     * Belongs to the client instance, not to a page, so the history is cleared only once in this
     * client's lifetime.
     */
    private boolean historyCleared = false;

    /**
     * A page URL split into offline coordinates; groupId, moduleId and pageName stay null for
     * online URLs and for offline URLs that don't match the expected layout.
     */
    public static class UrlParse {
        public String url;
        public String groupId;
        public String moduleId;
        public String pageName;
        public boolean isOffline;

        /**
         * Returns null only for a null or empty URL. A URL with the pooled online prefix comes
         * back with isOffline false and only url set. Any other URL counts as offline even when
         * the later steps fail, in which case its ids stay null. Writing the pooled separator as
         * S, a tail after the root dir of the form gSmSp yields group g, module m and page p.
         */
        public static UrlParse parse(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            UrlParse urlParse = new UrlParse();
            urlParse.url = url;
            urlParse.isOffline = !url.startsWith(StringPool.get(3202));
            if (!urlParse.isOffline) {
                return urlParse;
            }

            // Offline path below the root dir: group, module and page, split by a separator
            File root = VersionFileLocator.getInstance().getRootDir();
            // String.split takes a regular expression. There are exactly two parts only when the
            // root path occurs once in the URL with text after it, because trailing empty strings
            // are dropped.
            String[] pair = url.split(root.getAbsolutePath() + File.separator);
            if (pair == null || pair.length != 2) {
                return urlParse;
            }
            int index1 = pair[1].indexOf(StringPool.get(3203));
            if (index1 == -1) {
                return urlParse;
            }
            // Searching from index1 + 1 finds the second separator, so the module id is what lies
            // between the two matches.
            int index2 = pair[1].indexOf(StringPool.get(3203), index1 + 1);
            if (index2 == -1) {
                return urlParse;
            }

            urlParse.groupId = pair[1].substring(0, index1);
            urlParse.moduleId = pair[1].substring(index1 + 1, index2);
            urlParse.pageName = pair[1].substring(index2 + 1);
            // replaceFirst treats its first argument as a regex and rewrites only the first match
            // in the page name.
            urlParse.pageName = urlParse.pageName.replaceFirst(StringPool.get(3204), StringPool.get(3205));
            return urlParse;
        }
    }


    /**
     * Only logs. Returning false lets the WebView load the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger2.logDebug(StringPool.get(21499), StringPool.get(21498) + url);
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Logger2.logDebug(StringPool.get(21496), StringPool.get(21495) + request);
        // Only redirects are reported, with the view's current URL as the source: URLs with the
        // pooled prefix as scheme redirects, all others as plain redirects.
        if (request != null && request.isRedirect()) {
            String redirectUrl = request.getUrl().toString();
            if (redirectUrl.startsWith(StringPool.get(21497))) {
                Stater.getInstance().report(new SchemeRedirectStat(webView.getUrl(), redirectUrl));
            } else {
                Stater.getInstance().report(new RedirectStat(webView.getUrl(), redirectUrl));
            }
        }

        // When ExternalUrlHandler takes the URL, returning true stops the WebView from loading it.
        // Otherwise the default handling applies.
        if (request != null &&
                ExternalUrlHandler.tryHandle(webView.getContext(), request.getUrl().toString())) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, request);
    }

    /**
     * Used when the view is not a SailWebView, so isOnlinePage is unavailable. A scheme starting
     * with the pooled prefix marks an offline load, and a null or empty scheme counts as online.
     */
    private static SailWebViewHandleError buildHandleError(WebResourceRequest request, SailWebResourceError error) {
        if (!TextUtils.isEmpty(request.getUrl().getScheme()) &&
                request.getUrl().getScheme().startsWith(StringPool.get(21477))) {
            return new SailWebViewHandleError(SailWebViewErrorType.LOAD_OFFLINE, error, null, null);
        } else {
            return new SailWebViewHandleError(SailWebViewErrorType.LOAD_ONLINE, error, null, null);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // The history is cleared after super records the entry, so pages loaded before this first
        // update are dropped and later navigations remain in history.
        super.doUpdateVisitedHistory(view, url, isReload);
        // Clear the history once, on the first update
        if (!historyCleared) {
            view.clearHistory();
            historyCleared = true;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The page URL is updated on every call, even before progress reaches 100.
        if (webView instanceof SailWebView) {
            ((SailWebView) webView).setPageUrl(url);
        }

        // onPageFinished can fire before the load is complete, so notifications and timing run
        // only at full progress.
        if (webView.getProgress() >= 100) {
            Logger2.logDebug(StringPool.get(21479), StringPool.get(21478) + url);
            if (webView instanceof SailWebView) {
                ((SailWebView) webView).notifyDeviceInfo((JSONObject) null);
            }
            if (webView instanceof PreLoadSailWebView) {
                ((PreLoadSailWebView) webView).onPageFinished(url);
            }
            // The timing key includes the view's hashCode, so each WebView instance ends its own
            // record.
            GetTimeConsumeJsApi.setTimeRecordEnd(StringPool.get(21480) + webView.hashCode());

            // Reading the start and then setting -1 means a second finish, or a later error, for
            // the same start reports nothing. For example, a start at 1000 and a finish at 1750
            // report 750 ms.
            if (pageStartTime != -1) {
                long start = pageStartTime;
                pageStartTime = -1;

                UrlParse parse = UrlParse.parse(url);
                long endTime = System.currentTimeMillis();
                if (parse != null) {
                    if (parse.isOffline) {
                        Logger.i(StringPool.get(21481) + parse.pageName);
                        String groupId = parse.groupId;
                        String moduleId = parse.moduleId;
                        String pageName = parse.pageName;
                        InstalledVersionInfo versionInfo = VersionRegistry.getInstance().getInstalledVersion(groupId, moduleId);
                        // The version is the pooled prefix, with the installed version appended
                        // when the registry knows the group and module. Otherwise it is the prefix
                        // alone.
                        String version = StringPool.get(21482);
                        if (versionInfo != null) {
                            version += versionInfo.version;
                        }
                        Stater.getInstance().report(new OfflinePageLoadStat(groupId, moduleId, pageName, version, (int) (endTime - start)));
                    } else {
                        Logger.i(StringPool.get(21481) + url);
                        Stater.getInstance().report(new PageLoadTimeStat(url, (int) (endTime - start)));
                    }
                } else {
                    // Only a null parse, meaning an empty URL, gets here; it is logged but not
                    // reported.
                    Logger.i(StringPool.get(21481) + url);
                }
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        pageStartTime = System.currentTimeMillis();
        Logger2.logDebug(StringPool.get(21484), StringPool.get(21483) + url);
        // A new id is generated for every navigation start, including reloads.
        pageLoadId = UUID.randomUUID().toString();
        // At each start, the view's URL is updated, its JS load status is set to LOAD_FAILED and
        // its pending JS is cleared before the new page runs.
        if (webView instanceof SailWebView) {
            ((SailWebView) webView).setPageUrl(url);
            ((SailWebView) webView).setLoadStatus(SailWebView.JSLoadStatus.LOAD_FAILED);
            ((SailWebView) webView).clearPendingJs();
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        Logger2.logDebug(StringPool.get(21486), StringPool.get(21485) + error.getDescription());

        // Listeners and the preload view hear only main-frame errors. Subresource errors skip this
        // block but still reach the timing block below.
        if (request.isForMainFrame()) {
            if (statusListener != null) {
                statusListener.onReceivedError(webView, request, error);
            }
            if (webView instanceof PreLoadSailWebView) {
                ((PreLoadSailWebView) webView).interceptErrorRequest(request);
            }
            if (loadingStatusListener != null) {
                SailWebResourceRequest sailRequest;
                SailWebViewHandleError handleError;
                if (webView instanceof SailWebView) {
                    SailWebView sailWebView = (SailWebView) webView;
                    // An offline page carries the view's own group, module and page as
                    // SailOfflineInfo. An online page carries null.
                    sailRequest = new SailWebResourceRequest(request, sailWebView.isOnlinePage() ? null
                            : new SailOfflineInfo(sailWebView.getGroupId(), sailWebView.getModuleId(), sailWebView.getPageName()));

                    SailWebResourceError sailError = new SailWebResourceError(error.getErrorCode(),
                            error.getDescription() != null ? error.getDescription().toString() : StringPool.get(21487));
                    // Unlike the HTTP error path, the raw WebResourceError is kept as the third
                    // argument.
                    handleError = new SailWebViewHandleError(sailWebView.isOnlinePage() ? SailWebViewErrorType.LOAD_ONLINE
                            : SailWebViewErrorType.LOAD_OFFLINE, sailError, error, null);
                } else {
                    sailRequest = new SailWebResourceRequest(request, null);

                    SailWebResourceError sailError = new SailWebResourceError(error.getErrorCode(),
                            error.getDescription() != null ? error.getDescription().toString() : StringPool.get(21487));
                    handleError = buildHandleError(request, sailError);
                }
                loadingStatusListener.onErrorReceive(webView, sailRequest, handleError);
            }
        }

        // Any request error can consume the pending start, a subresource one included. The stat
        // then carries that request's URL and the time since the page started.
        if (pageStartTime != -1) {
            long start = pageStartTime;
            pageStartTime = -1;

            String url = request.getUrl().toString();
            UrlParse parse = UrlParse.parse(url);
            long endTime = System.currentTimeMillis();
            if (parse != null) {
                int time = (int) (endTime - start);
                if (parse.isOffline) {
                    String groupId = parse.groupId;
                    String moduleId = parse.moduleId;
                    InstalledVersionInfo versionInfo = VersionRegistry.getInstance().getInstalledVersion(groupId, moduleId);
                    // The version string here starts from the same pooled string that prefixes the
                    // error code below.
                    String version = StringPool.get(21487);
                    if (versionInfo != null) {
                        version += versionInfo.version;
                    }
                    String pageName = parse.pageName;
                    Logger.e(String.format(StringPool.get(21488), url, version));

                    // Concatenating the pooled string with the int error code turns the code into
                    // text for the stat.
                    Stater.getInstance().report(new OfflinePageErrorStat(groupId, moduleId, pageName, version, time, url, StringPool.get(21487) + error.getErrorCode(), error.getDescription().toString()));
                } else {
                    Logger.e(StringPool.get(21489) + url);
                    Stater.getInstance().report(new OnlinePageErrorStat(url, time, StringPool.get(21487) + error.getErrorCode(), error.getDescription().toString()));
                }
            }
        }
    }

    /**
     * Status codes of 400 and above count, so 404 or 500 trigger this and 304 does not. The path
     * leaves pageStartTime alone, so the page can still report its load time in onPageFinished.
     */
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);
        if (request.isForMainFrame() && errorResponse.getStatusCode() >= 400) {
            if (statusListener != null) {
                // No WebResourceError exists for an HTTP failure, so the status listener gets null
                // in its place.
                statusListener.onReceivedError(webView, request, null);
            }
            if (webView instanceof PreLoadSailWebView) {
                ((PreLoadSailWebView) webView).interceptErrorRequest(request);
            }
            if (loadingStatusListener != null) {
                SailWebResourceRequest sailRequest;
                SailWebViewHandleError handleError;
                if (webView instanceof SailWebView) {
                    SailWebView sailWebView = (SailWebView) webView;
                    sailRequest = new SailWebResourceRequest(request, sailWebView.isOnlinePage() ? null
                            : new SailOfflineInfo(sailWebView.getGroupId(), sailWebView.getModuleId(), sailWebView.getPageName()));

                    SailWebResourceError sailError = new SailWebResourceError(errorResponse.getStatusCode(),
                            errorResponse.getReasonPhrase() != null ? errorResponse.getReasonPhrase() : StringPool.get(21490));
                    handleError = new SailWebViewHandleError(sailWebView.isOnlinePage() ? SailWebViewErrorType.LOAD_ONLINE
                            : SailWebViewErrorType.LOAD_OFFLINE, sailError, null, null);
                } else {
                    sailRequest = new SailWebResourceRequest(request, null);

                    SailWebResourceError sailError = new SailWebResourceError(errorResponse.getStatusCode(),
                            errorResponse.getReasonPhrase() != null ? errorResponse.getReasonPhrase() : StringPool.get(21490));
                    handleError = buildHandleError(request, sailError);
                }
                loadingStatusListener.onErrorReceive(webView, sailRequest, handleError);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        Logger2.logDebug(StringPool.get(21491), StringPool.get(21492));
        // Without a provider, and whenever the provider returns false, super's default handling
        // applies. A true result leaves the handler to whatever the provider did with it.
        NetSettingProvider netSettingProvider = SailProviders.getInstance().getProvider(NetSettingProvider.class);
        if (netSettingProvider == null) {
            // 不允许继续访问
            super.onReceivedSslError(webView, handler, error);
        } else {
            boolean isProxyTrustSuccess = netSettingProvider.webViewOnReceivedSslErrorProxy(webView, handler, error);
            if (!isProxyTrustSuccess) {
                // 不允许继续访问
                super.onReceivedSslError(webView, handler, error);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Returning null for main-frame requests means top-level pages are never served from here.
        if (request.isForMainFrame()) {
            return null;
        }

        // Schemes starting with this pooled prefix skip local lookup and use the default handling.
        if (request.getUrl().getScheme() != null && request.getUrl().getScheme().startsWith(StringPool.get(21493))) {
            return super.shouldInterceptRequest(view, request);
        }

        String scheme = request.getUrl().getScheme();
        // Only an exact scheme match is looked up in the offline files. A null parse or a null
        // local response falls through to the default handling.
        if (StringPool.get(21494).equals(scheme)) {
            UrlParse parse = UrlParse.parse(request.getUrl().toString());
            if (parse != null) {
                WebResourceResponse response = WebResourceUtils.interceptLocalResource(parse.groupId, parse.moduleId, request);
                if (response != null) {
                    return response;
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
