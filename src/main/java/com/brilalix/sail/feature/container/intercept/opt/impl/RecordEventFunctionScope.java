/*
 * Reports page-load timings, load errors and redirects to Stater. onPageStarted stamps a start
 * time. The first later finish at full progress, or the first error, uses it up by setting it to
 * -1, so each start produces at most one timing or error report. URLs that UrlParse marks as
 * offline are reported with group, module, page and installed version. Other parsed URLs are
 * reported as online page stats, and URLs that fail to parse produce no report. This scope never
 * claims an event.
 */
package com.brilalix.sail.feature.container.intercept.opt.impl;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.feature.container.SailWebViewClient;
import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;
import com.brilalix.sail.feature.jsapi.GetTimeConsumeJsApi;
import com.brilalix.sail.feature.offline.bean.InstalledVersionInfo;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.stat.OfflineErrorStat;
import com.brilalix.sail.stat.OfflinePageLoadStat;
import com.brilalix.sail.stat.OnlinePageErrorStat;
import com.brilalix.sail.stat.PageLoadTimeStat;
import com.brilalix.sail.stat.RedirectStat;
import com.brilalix.sail.stat.SchemeRedirectStat;

import java.util.UUID;

import strings.StringDecoder;

public class RecordEventFunctionScope implements IWebViewClientFunctionScope {

    private String pageId;
    /**
     * Wall-clock milliseconds at the latest page start; -1 once a finish or an error has reported
     * that load.
     */
    private long startTime;

    @Override
    public ScopeResult<Void> onPageFinished(WebView view, String url) {
        if (view.getProgress() >= 100) {
            Logger.i(StringDecoder.decode(11694) + url);
            // The time-record key joins a decoded prefix with this WebView's hash code, so each
            // WebView keeps a separate record.
            GetTimeConsumeJsApi.setTimeRecordEnd(StringDecoder.decode(3877) + view.hashCode());
            // Read into a local and reset before reporting, so a second finish or a later error
            // cannot report the same load twice.
            long startTime = this.startTime;
            if (startTime != -1) {
                this.startTime = -1;
                SailWebViewClient.UrlParse urlParse = SailWebViewClient.UrlParse.parse(url);

                long endTime = System.currentTimeMillis();
                if (urlParse != null) {
                    if (urlParse.isOffline) {
                        String groupId = urlParse.groupId;
                        String moduleId = urlParse.moduleId;
                        String pageName = urlParse.pageName;
                        InstalledVersionInfo versionInfo = VersionRegistry.getInstance().getInstalledVersion(groupId, moduleId);
                        // The version label is the decoded prefix alone when no installed version
                        // is registered, and the prefix followed by the version otherwise.
                        String versionName = StringDecoder.decode(11696);
                        if (versionInfo != null) {
                            versionName += versionInfo.version;
                        }

                        // The duration is cast to int; example: a start of 1000 and an end of 3500
                        // give 2500 ms.
                        Stater.getInstance().report(new OfflinePageLoadStat(groupId, moduleId, pageName, versionName, (int) (endTime - startTime)));
                    } else {
                        Stater.getInstance().report(new PageLoadTimeStat(url, (int) (endTime - startTime)));
                    }
                }
            }
        }
        return IWebViewClientFunctionScope.super.onPageFinished(view, url);
    }

    @Override
    public ScopeResult<Void> onPageStarted(WebView view, String url, Bitmap favicon) {
        startTime = System.currentTimeMillis();
        pageId = UUID.randomUUID().toString();
        return IWebViewClientFunctionScope.super.onPageStarted(view, url, favicon);
    }

    @Override
    public ScopeResult<Void> onReceivedError(WebView view, WebResourceRequest request, WebResourceError rawError) {
        // Runs for any failing request, not only the main frame. The first failing resource after
        // a start therefore uses up the timer, and the later finish reports no load time.
        long startTime = this.startTime;
        if (startTime != -1) {
            this.startTime = -1;
            String realUrl = request.getUrl().toString();
            // The failing request's own URL is parsed, not the page URL. If UrlParse rejects it,
            // the timer is cleared and nothing is reported.
            SailWebViewClient.UrlParse urlParse = SailWebViewClient.UrlParse.parse(realUrl);
            long endTime = System.currentTimeMillis();
            if (urlParse != null) {
                int costTime = (int) (endTime - startTime);
                if (urlParse.isOffline) {
                    String groupId = urlParse.groupId;
                    String moduleId = urlParse.moduleId;
                    InstalledVersionInfo versionInfo = VersionRegistry.getInstance().getInstalledVersion(groupId, moduleId);
                    String versionName = StringDecoder.decode(11697);
                    if (versionInfo != null) {
                        versionName += versionInfo.version;
                    }

                    String pageName = urlParse.pageName;
                    Logger.e(String.format(StringDecoder.decode(11698), realUrl, versionName));
                    // The error code is sent as text, prefixed by the same decoded string that
                    // begins the version label, together with the error description.
                    Stater.getInstance().report(new OfflineErrorStat(groupId, moduleId, pageName, versionName, costTime, realUrl, StringDecoder.decode(11697) + rawError.getErrorCode(), rawError.getDescription().toString()));
                } else {
                    Logger.e(StringDecoder.decode(11699) + realUrl);
                    Stater.getInstance().report(new OnlinePageErrorStat(realUrl, costTime, StringDecoder.decode(11697) + rawError.getErrorCode(), rawError.getDescription().toString()));
                }
            }
        }
        return IWebViewClientFunctionScope.super.onReceivedError(view, request, rawError);
    }

    @Override
    public ScopeResult<Boolean> shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String message = StringDecoder.decode(11700) + request;
        Logger2.logDebug(StringDecoder.decode(11701), message);
        // Only redirects are reported, with the WebView's current URL as the source and the new
        // URL as the target. A target starting with the decoded prefix goes to a scheme-redirect
        // stat, and any other target goes to a plain redirect stat.
        if (request != null && request.isRedirect()) {
            String url = request.getUrl().toString();
            if (url.startsWith(StringDecoder.decode(11702))) {
                Stater.getInstance().report(new SchemeRedirectStat(view.getUrl(), url));
            } else {
                Stater.getInstance().report(new RedirectStat(view.getUrl(), url));
            }
        }
        // Always returns false, so the chain keeps walking and this logging never blocks a
        // navigation.
        return IWebViewClientFunctionScope.super.shouldOverrideUrlLoading(view, request);
    }
}
