/*
 * Guards a bridge handler: each async or sync call from the page reaches the wrapped delegate only
 * when WebResourceUtils.checkJsApiAuth accepts the web view and parameter. A rejected async call
 * is answered through the page callback. A rejected sync call gets a payload returned directly.
 * Both carry a localized auth-error message.
 */
package com.brilalix.sail.feature.jsbridge;

import com.brilalix.sail.helper.WebResourceUtils;
import com.brilalix.sail.SailResourceIds;
import com.brilalix.sail.jsapi2.JsScriptEvaluator;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsbridge.param.JsApiParam;
import com.brilalix.sail.app.AppContext;

import strings.StringDecoder;

/**
 * 授权才能执行Bridger call
 */

public class AuthorizedBridgeCall implements SailJsInjectObject.OnBridgeCall {

    private final SailJsInjectObject.OnBridgeCall delegate;
    private final SailWebView webView;

    public SailWebView getWebView() {
        return webView;
    }

    public AuthorizedBridgeCall(SailWebView webView, SailJsInjectObject.OnBridgeCall delegate) {
        this.delegate = delegate;
        this.webView = webView;
    }

    @Override
    public void onBridgeCall(JsApiParam bridgeParam) {
        if (WebResourceUtils.checkJsApiAuth(webView, bridgeParam)) {
            // An authorized async call with no delegate is dropped, and the page gets no answer at
            // all.
            if (delegate != null) {
                delegate.onBridgeCall(bridgeParam);
            }
        } else {
            final String error = AppContext.getContext().getResources().
                    getString(SailResourceIds.string.sail_web_view_check_jsapi_auth_error);
            JsScriptEvaluator.dispatchToJs(webView, bridgeParam.getCallBack(),
                    StringDecoder.decode(2012), error, null);
        }
    }

    @Override
    public String onBridgeSyncCall(JsApiParam bridgeParam) {
        if (WebResourceUtils.checkJsApiAuth(webView, bridgeParam)) {
            // Unlike the async path, an authorized sync call with a null delegate falls through
            // and returns the auth-error payload.
            if (delegate != null) {
                return delegate.onBridgeSyncCall(bridgeParam);
            }
        }
        final String error = AppContext.getContext().getResources().
                getString(SailResourceIds.string.sail_web_view_check_jsapi_auth_error);
        return JsScriptEvaluator.buildPayload(StringDecoder.decode(2013), error, null);
    }
}
