/*
 * Serves offline-package files for requests other than main-frame loads. When a request's scheme
 * equals a decoded value, UrlParse extracts group and module ids from its URL and WebResourceUtils
 * looks the resource up locally. A local hit claims the request. Every other case returns null, so
 * later scopes or the platform default handle it.
 */
package com.brilalix.sail.feature.container.intercept.opt.impl;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brilalix.sail.helper.WebResourceUtils;
import com.brilalix.sail.feature.container.SailWebViewClient;
import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;

import strings.StringDecoder;

public class OfflineFunctionScope implements IWebViewClientFunctionScope {

    @Override
    public ScopeResult<WebResourceResponse> shouldInterceptRequest(WebView webview, WebResourceRequest request) {
        // Main-frame loads are never served from here; only requests for other frames and
        // resources are.
        if (request.isForMainFrame()) {
            return IWebViewClientFunctionScope.super.shouldInterceptRequest(webview, request);
        }
        // Schemes starting with this decoded prefix are passed on before the exact scheme match is
        // tried.
        if (request.getUrl().getScheme() != null && request.getUrl().getScheme().startsWith(StringDecoder.decode(20609))) {
            return IWebViewClientFunctionScope.super.shouldInterceptRequest(webview, request);
        }
        String scheme = request.getUrl().getScheme();
        // The constant comes first in equals, so a null scheme simply fails the match. A null
        // parse result and a missing local file both fall through to null.
        if (StringDecoder.decode(20610).equals(scheme)) {
            SailWebViewClient.UrlParse urlParse = SailWebViewClient.UrlParse.parse(request.getUrl().toString());
            if (urlParse != null) {
                WebResourceResponse offlineResponse = WebResourceUtils.interceptLocalResource(urlParse.groupId, urlParse.moduleId, request);
                if (offlineResponse != null) {
                    return new ScopeResult<>(offlineResponse);
                }
            }
        }
        return IWebViewClientFunctionScope.super.shouldInterceptRequest(webview, request);
    }


}
