package com.brilalix.sail.model;

import com.brilalix.sail.feature.container.intercept.provider.NetResponse;

/**
 * The outcome of getting an access token or logging in: whether it worked (hasBody), the status,
 * the token (url) or the failure text, and whether a login is needed (cached).
 */
public class ResolvedRequest {
    public String mimeType;
    public String url;
    public String encoding;
    public String errorMessage;
    public boolean hasBody;
    public boolean cached;
    public int statusCode;
    public NetResponse response;
}
