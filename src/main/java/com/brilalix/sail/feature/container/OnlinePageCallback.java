/*
 * Reacts to a load-state message for an offline-capable page by switching the web view on the main
 * thread. When the state says loaded, it marks this instance as having opened the online page,
 * then reloads or redirects the view. Otherwise, until such a switch happens, it asks the view's
 * offline loader to reload if needed. The flag is per instance, and SailWebView creates a new
 * instance each time it wires offline messages.
 */
package com.brilalix.sail.feature.container;

import android.text.TextUtils;

import com.brilalix.sail.helper.CacheEntry;
import com.brilalix.sail.common.message.Call;
import com.brilalix.sail.feature.offline.PushPageUtil;
import com.brilalix.sail.webview.LoadState;

import decoder.StringDecoder;

class OnlinePageCallback implements Call<LoadState> {

    final SailWebView webView;

    public OnlinePageCallback(SailWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onCall(String bridgeName, final LoadState loadState) {
        // Posting to the view's main-looper handler runs the WebView calls below on the UI thread,
        // whatever thread delivered the message.
        SailWebView.handlerOf(webView).post(new Runnable() {
            @Override
            public void run() {
                if (loadState.loaded) {
                    // Set before navigating, so later not-loaded messages no longer trigger an
                    // offline reload through this instance.
                    setOpenOnlinePage(OnlinePageCallback.this, true);
                    String url = webView.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith(StringDecoder.decode(9867))) {
                            webView.reload();
                        } else {
                            // Otherwise the target joins the parsed entry's path with the state's
                            // URL; a null parse or an empty join falls back to the state's URL
                            // alone.
                            CacheEntry cacheEntry = CacheEntry.parse(url);
                            if (cacheEntry != null) {
                                String joinUrl = PushPageUtil.joinUrl(cacheEntry.path, loadState.url);
                                if (!TextUtils.isEmpty(joinUrl)) {
                                    webView.loadUrl(joinUrl);
                                    return;
                                }
                            }
                            webView.loadUrl(loadState.url);
                        }
                    }
                } else if (!isOpenOnlinePage(OnlinePageCallback.this)) {
                    SailWebView.offlineLoaderOf(webView).reloadIfChanged(SailWebView.groupIdOf(webView), SailWebView.moduleIdOf(webView), SailWebView.pageNameOf(webView), loadState, webView);
                }
            }
        });
    }

    /**
     * Starts false and is set only by the loaded branch; no code in this class sets it back to
     * false.
     */
    private boolean isOpenOnlinePage = false;

    public static boolean isOpenOnlinePage(OnlinePageCallback onlinePageCallback) {
        return onlinePageCallback.isOpenOnlinePage;
    }

    public static void setOpenOnlinePage(OnlinePageCallback onlinePageCallback, boolean isOpenOnlinePage) {
        onlinePageCallback.isOpenOnlinePage = isOpenOnlinePage;
    }
}
