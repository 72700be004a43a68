/*
 * Contract for an auth backend that fetches, stores and refreshes SSO tokens and per-scope access
 * tokens, attaches them to intercepted requests, and decides whether a response means a token was
 * rejected. NetTokenManager creates the implementation from its configuration provider, and
 * OIDCServerAuth treats an empty scope as the home page.
 */
package com.brilalix.sail.feature.container.intercept.token;

import com.brilalix.sail.feature.container.intercept.provider.NetRequest;
import com.brilalix.sail.feature.container.intercept.provider.NetResponse;
import com.brilalix.sail.feature.container.intercept.token.callback.AccessTokenCallback;
import com.brilalix.sail.feature.container.intercept.token.callback.LogoutCallback;
import com.brilalix.sail.feature.container.intercept.token.callback.TokenCallback;

import java.util.Map;

public interface IServerAuthAction {
    void cleanAuthData();
    String getAccessTokenFromLocal(String scop);
    void getAccessTokenFromServer(String type, AccessTokenCallback tokenCallback);
    void getSSOTokenFromServer(String username, String password, TokenCallback tokenCallback);
    void refreshAccessTokenFromServer(String type, AccessTokenCallback tokenCallback);
    void refreshSSOTokenFromServer(TokenCallback tokenCallback);
    void setAccessTokenToLocal(String scop, String token);
    void setEnvData(String homePageUrl, String subPageUrl, Map<String, Object> envData);
    void setRequestToken(String scop, NetRequest request, String unAuthToken);
    String getSSOTokenFromLocal();
    String getSSORefreshTokenFromLocal();
    void setSSOTokenToLocal(String token, String refreshToken);
    void logout(String scope, LogoutCallback logoutCallback);
    /**
     * Implementations may inspect the response body, as OIDCServerAuth does for requests that are
     * not for the main frame.
     */
    boolean isTokenUnAuth( boolean isForMainFrame, String url, NetResponse response);



}
