package com.brilalix.sail.response;

import android.webkit.WebResourceResponse;

/**
 * A re-fetched page request's response, and whether it was stopped (intercepted) before sending.
 */
public class ResponseHolder {
    public WebResourceResponse response;
    public boolean intercepted;
}
