/*
 * Routes WebView SSL errors to the NetSettingProvider registered with SailProviders. When no
 * provider exists, or the provider declines the error, it falls back to the interface's default
 * handling.
 */
package com.brilalix.sail.feature.container.intercept.opt.impl;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.export.provider.net.NetSettingProvider;
import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;
import com.brilalix.sail.util.Logger2;

import strings.StringDecoder;

public class SSLFunctionScope implements IWebViewClientFunctionScope {

    @Override
    public ScopeResult onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger2.logDebug(StringDecoder.decode(10355), StringDecoder.decode(10356));
        NetSettingProvider provider = SailProviders.getInstance().getProvider(NetSettingProvider.class);
        if (provider == null) {
            return IWebViewClientFunctionScope.super.onReceivedSslError(view, handler, error);
        }
        // A true return means the provider has handled the error itself, so a ScopeResult wrapping
        // null is returned instead of the default result.
        if (provider.webViewOnReceivedSslErrorProxy(view, handler, error)) {
            return new ScopeResult(null);
        }


        return IWebViewClientFunctionScope.super.onReceivedSslError(view, handler, error);
    }

}
