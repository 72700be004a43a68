package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

/**
 * The page reports that its JS SDK has loaded: scripts held for it are sent now.
 */
public class OnJssdkLoadedSuccess extends BaseAsyncJsApiHandler {
    @Override
    public void handleEvent(H5Event event) throws Exception {
        if (event.getWebView() instanceof SailWebView) {
            SailWebView webView = (SailWebView) event.getWebView();
            webView.setLoadStatus(SailWebView.JSLoadStatus.LOAD_SUCCESS);
            SailWebView.flushPendingJsOf(webView);
        }
        sendSuccessResultCallback(null);
    }
}
