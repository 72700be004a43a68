/*
 * Contract for callbacks during a web view's page loading: the error callback must be implemented,
 * while the start and end notices for offline package syncing default to doing nothing.
 */
package com.brilalix.sail.feature.container.callback;

import android.webkit.WebView;

import com.brilalix.sail.export.provider.entity.SailWebResourceRequest;
import com.brilalix.sail.export.provider.entity.SailWebViewHandleError;

public interface SailWebViewLoadingPageStatusListener {

    /**
     * 错误回调
     */
    void onErrorReceive(WebView webView, SailWebResourceRequest request, SailWebViewHandleError error);

    /**
     * 开始同步，更新离线包
     */
    default void startSynUpdateOfflinePage() {
    }

    /**
     * 同步完成，更新离线包
     */
    default void stopSynUpdateOfflinePage() {
    }
}
