package com.brilalix.sail.feature.container.callback;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * webview状态监听
 */
@Deprecated
public interface SailWebViewStatusListener {
    /**
     * error回调
     */
    void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);

    /**
     * 离线包版本出错
     *
     * @param offlinePkgName 离线包名称
     * @param loadUrl        加载url
     */
    void onOfflineModuleVersionError(WebView view, String offlinePkgName, String loadUrl);
}
