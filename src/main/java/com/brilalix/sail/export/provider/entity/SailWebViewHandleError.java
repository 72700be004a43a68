package com.brilalix.sail.export.provider.entity;

import android.webkit.WebResourceError;
import android.webkit.WebResourceResponse;

/**
 * A load error as handed to the error-page providers, with the WebView's own error or response
 * where there was one.
 */
public class SailWebViewHandleError {
    private final SailWebViewErrorType type;
    private final SailWebResourceError webResourceError;
    private final WebResourceError originWebResourceError;
    private final WebResourceResponse originResponse;

    public SailWebViewHandleError(SailWebViewErrorType type, SailWebResourceError webResourceError,
                                  WebResourceError originWebResourceError, WebResourceResponse originResponse) {
        this.type = type;
        this.webResourceError = webResourceError;
        this.originWebResourceError = originWebResourceError;
        this.originResponse = originResponse;
    }

    public SailWebViewErrorType getType() {
        return type;
    }

    public SailWebResourceError getWebResourceError() {
        return webResourceError;
    }

    public WebResourceError getOriginWebResourceError() {
        return originWebResourceError;
    }

    public WebResourceResponse getOriginResponse() {
        return originResponse;
    }
}
