/*
 * Implements IServerAuthAction by keeping an SSO token pair, a home-page access and refresh pair,
 * and a map of per-scope access tokens in memory. getAccessTokenFromServer builds a Payload,
 * sendServer posts it through HttpClient and parses an ApiResponse, and on success the token is
 * stored and written as a cookie through SailCookieManager. setRequestToken later merges those
 * cookies and an optional token into an outgoing request's headers. Both refresh methods fail at
 * once without a request.
 */
package com.brilalix.sail.feature.container.intercept.token;

import android.net.Uri;
import android.text.TextUtils;

import com.brilalix.sail.model.ApiResponse;
import com.brilalix.sail.model.PageConfig;
import com.brilalix.sail.model.Payload;
import com.brilalix.sail.model.SimpleResponse;
import com.brilalix.sail.base.network.HttpClient;
import com.brilalix.sail.base.network.request.Method;
import com.brilalix.sail.base.network.request.Request;
import com.brilalix.sail.base.network.response.Response;
import com.brilalix.sail.base.util.SailCookieManager;
import com.brilalix.sail.feature.container.intercept.provider.NetRequest;
import com.brilalix.sail.feature.container.intercept.provider.NetResponse;
import com.brilalix.sail.feature.container.intercept.token.callback.AccessTokenCallback;
import com.brilalix.sail.feature.container.intercept.token.callback.LogoutCallback;
import com.brilalix.sail.feature.container.intercept.token.callback.TokenCallback;
import com.brilalix.sail.callback.ResponseCallback;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.util.Logger2;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OIDCServerAuth implements IServerAuthAction {

    public static final String TAG_TOKEN = null;
    private final String TAG = StringDecoder.decode(13056);
    //获得token的请求地址
    private String homePageTokenUrl = StringDecoder.decode(13057);
    /**
     * Used for non-empty scopes; setEnvData overwrites both this field and homePageTokenUrl.
     */
    private String subPageTokenUrl = StringDecoder.decode(13058);
    private String refreshTokenUrl = StringDecoder.decode(13059);
    //sso登录地址
    private final String getSsoTokenUrl = StringDecoder.decode(13060);
    //sso单点登录后获得的token
    private String ssoToken;
    private String ssoRefreshToken;
    /**
     * Home-page access and refresh tokens, filled by a successful empty-scope fetch and cleared by
     * cleanAuthData.
     */
    private String homePageAccessToken;
    private String homPageRefreshToken;
    /**
     * Set by setEnvData; getAccessTokenFromServer copies two of its values into the home-page
     * payload when they are present.
     */
    private Map<String, Object> envData;
    /**
     * Access tokens keyed by non-empty scope. cleanAuthData empties this map but keeps the SSO
     * tokens.
     */
    private final Map<String, String> storeAccessToken = new HashMap<>();

    // registers this class with the string decoder
    static {
        StringDecoder.loadStrings(OIDCServerAuth.class, 416);
    }

    public OIDCServerAuth() {
    }

    /**
     * Copies code, headers and message from an HttpClient Response. The body is wrapped in a new
     * ByteArrayInputStream only when it is non-null; otherwise it stays null.
     */
    private static NetResponse generalResponse(Response response) {
        NetResponse serverAuthResponse = new NetResponse();
        serverAuthResponse.code = response.getCode();
        serverAuthResponse.headers = response.getHeaders();
        if (response.getBody() != null) {
            serverAuthResponse.body = new ByteArrayInputStream(response.getBody());
        }
        serverAuthResponse.msg = response.getMessage();
        return serverAuthResponse;
    }

    @Override
    public void cleanAuthData() {
        // Clears only the home-page and per-scope access tokens; ssoToken and ssoRefreshToken are
        // kept.
        homePageAccessToken = null;
        homPageRefreshToken = null;
        storeAccessToken.clear();
    }

    @Override
    public String getAccessTokenFromLocal(String scop) {
        // An empty or null scope selects the home-page token; a scope with no entry in the map
        // yields null.
        if (TextUtils.isEmpty(scop)) {
            //主framework
            return homePageAccessToken;
        }
        return storeAccessToken.get(scop);
    }

    /**
     * Posts a scope-specific Payload via sendServer. On success the returned id becomes the
     * scope's access token and is set as a cookie before being reported to the callback.
     */
    @Override
    public void getAccessTokenFromServer(final String scop, final AccessTokenCallback accessTokenCallback) {
        Payload payload = new Payload();
        boolean isHomePage = false;
        // Empty scope: the payload gets the home-page URL, the SSO token, and up to two envData
        // values, each copied only when non-null.
        if (TextUtils.isEmpty(scop)) {
            isHomePage = true;
            payload.url = homePageTokenUrl;
            payload.token = getSSOTokenFromLocal();
            if (envData != null) {
                Object value = envData.get(StringDecoder.decode(13070));
                if (value != null) {
                    payload.message = value.toString();
                }
                value = envData.get(StringDecoder.decode(13071));
                if (value != null) {
                    payload.title = value.toString();
                }
            }
        } else {
            payload.url = subPageTokenUrl;
            payload.sign = scop;
            // ext is whatever getAccessTokenFromLocal returns for a fixed decoded key, which is
            // null if nothing was stored under it.
            payload.ext = getAccessTokenFromLocal(StringDecoder.decode(6105));
        }

        // Effectively final copy so that the anonymous callback can read which branch was taken.
        final boolean finalIsHomePage = isHomePage;
        sendServer(payload, new TokenCallback() {
            @Override
            public void onSuccess(PageConfig pageConfig) {
                String cookieUrl = null;
                String tokenUrl = null;
                String value;
                // The home-page branch takes linkUrl and tag from the PageConfig. The scope branch
                // takes the same roles from primaryAction, and also adds its token and the
                // httpOnly and secure flags to the cookie value.
                if (finalIsHomePage) {
                    homePageAccessToken = pageConfig.id;
                    homPageRefreshToken = pageConfig.code;
                    // When linkUrl already starts with the decoded prefix, cookieUrl is linkUrl
                    // plus tag and tokenUrl is its parsed host. Otherwise the prefix is prepended
                    // to form cookieUrl, and linkUrl itself becomes tokenUrl.
                    if (pageConfig.linkUrl.startsWith(StringDecoder.decode(16204))) {
                        cookieUrl = pageConfig.linkUrl + pageConfig.tag;
                        tokenUrl = Uri.parse(pageConfig.linkUrl).getHost();
                    } else {
                        cookieUrl = StringDecoder.decode(16203) + pageConfig.linkUrl + pageConfig.tag;
                        tokenUrl = pageConfig.linkUrl;
                    }
                    value = StringDecoder.decode(16202) + homePageAccessToken + StringDecoder.decode(16201) + pageConfig.tag + StringDecoder.decode(16200) + tokenUrl;


                } else {


                    // Only the access token id is kept per scope; no refresh token is stored for
                    // sub-pages.
                    storeAccessToken.put(scop, pageConfig.id);
                    if (pageConfig.primaryAction.url.startsWith(StringDecoder.decode(16204))) {
                        cookieUrl = pageConfig.primaryAction.url + pageConfig.primaryAction.sign;
                        tokenUrl = Uri.parse(pageConfig.primaryAction.url).getHost();
                    } else {
                        cookieUrl = StringDecoder.decode(16203) + pageConfig.primaryAction.url + pageConfig.primaryAction.sign;
                        tokenUrl = pageConfig.primaryAction.url;
                    }
                    // httpOnly and secure each add their own decoded suffix when true, or a shared
                    // decoded string when false.
                    value = StringDecoder.decode(16202) + pageConfig.id + StringDecoder.decode(16201) + pageConfig.primaryAction.sign + StringDecoder.decode(16205) + pageConfig.primaryAction.token + StringDecoder.decode(16200) + tokenUrl +
                            (pageConfig.primaryAction.httpOnly ? StringDecoder.decode(16207) : StringDecoder.decode(16206)) +
                            (pageConfig.primaryAction.secure ? StringDecoder.decode(16208) : StringDecoder.decode(16206));

                }
                Logger2.logDebug(StringDecoder.decode(16211), StringDecoder.decode(16209) + cookieUrl);
                // Any existing cookie under a fixed decoded name is deleted before the new value
                // is set at the same URL.
                SailCookieManager.deleteCookie(cookieUrl, StringDecoder.decode(16212));
                SailCookieManager.setCookies(cookieUrl, value);
                // The callback may be null; the token and cookie are still stored in that case.
                if (accessTokenCallback != null) {
                    accessTokenCallback.onSuccess(pageConfig.id);
                }
                Logger2.logDebug(StringDecoder.decode(16211), StringDecoder.decode(16213));
            }

            @Override
            public void onFailed(NetResponse response) {
                // On failure nothing is stored, and earlier tokens stay as they were.
                if (accessTokenCallback != null) {
                    accessTokenCallback.onFailed(response);
                }
                Logger2.logDebug(StringDecoder.decode(16199), StringDecoder.decode(16197) + response.code + StringDecoder.decode(16198) + response.msg);
            }
        });

    }

    @Override
    public String getSSORefreshTokenFromLocal() {
        return ssoRefreshToken;
    }

    @Override
    public String getSSOTokenFromLocal() {
        return ssoToken;
    }

    /**
     * Posts the username and password as a JSON body, with one fixed header, to a fixed URL.
     * Success requires a successful HTTP response, a parsed status of 200 and non-null data; every
     * other path calls onFailed with the converted response. The PageConfig is only passed on, and
     * nothing is stored here.
     */
    @Override
    public void getSSOTokenFromServer(String username, String password, final TokenCallback tokenCallback) {
        Map<String, String> mHeaders = new HashMap<>();
        mHeaders.put(StringDecoder.decode(13073), StringDecoder.decode(13074));

        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(13075), username);
            body.put(StringDecoder.decode(13076), password);


            Request request = new Request.Builder().withUrl(StringDecoder.decode(13077))

                    .withMethod(Method.POST)
                    .withRequestHeader(mHeaders)
                    .withRequestBody(body.toString().getBytes(StandardCharsets.UTF_8))
                    .build();
            HttpClient.getInstance().enqueue(request, new ResponseCallback() {
                @Override
                public void onFailed(Response response) {
                    tokenCallback.onFailed(generalResponse(response));
                }

                @Override
                public void onSucceed(Response response) {
                    NetResponse generalResponse = generalResponse(response);
                    if (response.isSuccessful()) {
                        ApiResponse apiResponse = ApiResponse.parse(response.getBodyString());
                        if (apiResponse.getStatus() == 200) {
                            PageConfig sso = apiResponse.getData();
                            if (sso != null) {
                                tokenCallback.onSuccess(sso);
                            } else {
                                tokenCallback.onFailed(generalResponse);
                            }
                        } else {
                            tokenCallback.onFailed(generalResponse);
                        }

                    } else {
                        tokenCallback.onFailed(generalResponse);
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An HTTP 401 always counts. For a request that is not for the main frame and has a non-empty
     * URL, the body is also parsed, so HTTP 200 with a body status of 401 returns true as well.
     * asText consumes the stream and caches the text, so later readers must use asText rather than
     * body.
     */
    @Override
    public boolean isTokenUnAuth(boolean isForMainFrame, String url, NetResponse response) {
        boolean isTokenInvalidate = false;
        if (!isForMainFrame && !TextUtils.isEmpty(url)) {
            String body = response.asText();
            SimpleResponse simpleResponse = SimpleResponse.parse(body);
            if (simpleResponse.getStatus() == 401) {
                isTokenInvalidate = true;
            }
        }
        return response.code == 401 || isTokenInvalidate;
    }

    @Override
    public void logout(String scop, LogoutCallback logoutCallback) {

    }

    /**
     * Always fails synchronously with a locally built 401 response; no request is sent and type is
     * ignored.
     */
    @Override
    public void refreshAccessTokenFromServer(String type, AccessTokenCallback tokenCallback) {
        NetResponse response = generalResponse(new Response.Builder().withCode(HttpURLConnection.HTTP_UNAUTHORIZED).withException(new Exception(StringDecoder.decode(13078))).build());
        tokenCallback.onFailed(response);
    }

    /**
     * Likewise fails at once with a locally built 401 response.
     */
    @Override
    public void refreshSSOTokenFromServer(TokenCallback tokenCallback) {

        NetResponse response = generalResponse(new Response.Builder().withCode(HttpURLConnection.HTTP_UNAUTHORIZED).withException(new Exception(StringDecoder.decode(13079))).build());
        tokenCallback.onFailed(response);
    }

    /**
     * Mirrors getAccessTokenFromLocal: an empty scope writes the home-page token, and any other
     * scope writes the map, replacing an older value.
     */
    @Override
    public void setAccessTokenToLocal(String scop, String token) {
        if (TextUtils.isEmpty(scop)) {
            //主framework
            homePageAccessToken = token;
        } else {
            storeAccessToken.put(scop, token);
        }


    }

    /**
     * Replaces both token URLs and keeps the envData reference for later home-page payloads.
     * envData must be non-null here because it is read at once; the two entries read are only
     * logged.
     */
    @Override
    public void setEnvData(String tokenUrl, String refreshUrl, Map<String, Object> envData) {
        this.homePageTokenUrl = tokenUrl;
        this.subPageTokenUrl = refreshUrl;
        this.envData = envData;
        Object ip = envData.get(StringDecoder.decode(13080));
        Object port = this.envData.get(StringDecoder.decode(13081));
        Logger.i(String.format(StringDecoder.decode(13083), StringDecoder.decode(13082), tokenUrl, ip, port));
    }

    /**
     * Posts the payload as JSON, with two headers sharing one decoded value, asynchronously
     * through HttpClient. Success requires a successful HTTP response plus an ApiResponse with
     * status 200 and non-null data, which goes to onSuccess; every other outcome calls onFailed.
     * An exception while building or enqueuing the request becomes a locally built response with
     * code 550.
     */
    private void sendServer(final Payload payload, final TokenCallback accessTokenCallback) {
        final String url = payload.url;
        Map<String, String> mHeaders = new HashMap<>();
        String headerValue = StringDecoder.decode(13062);
        mHeaders.put(StringDecoder.decode(13061), headerValue);
        mHeaders.put(StringDecoder.decode(13063), headerValue);


        String logTag = StringDecoder.decode(13067);
        Logger2.logDebug(logTag, StringDecoder.decode(13064) + url + StringDecoder.decode(13066) + mHeaders);
        try {
            Request request = new Request.Builder().withUrl(url)
                    .withMethod(Method.POST)
                    .withRequestHeader(mHeaders)
                    .withRequestBody(payload.toJson().getBytes(StandardCharsets.UTF_8))
                    .build();
            HttpClient.getInstance().enqueue(request, new ResponseCallback() {
                @Override
                public void onFailed(Response response) {
                    Logger2.logDebug(StringDecoder.decode(16072), StringDecoder.decode(16069) + url + StringDecoder.decode(16070) + response.getCode() + StringDecoder.decode(16071) + response.getMessage());
                    accessTokenCallback.onFailed(generalResponse(response));
                }

                @Override
                public void onSucceed(Response response) {
                    NetResponse generalResponse = generalResponse(response);
                    if (response.isSuccessful()) {
                        // The body is read here through asText, so if generalResponse is later
                        // passed to onFailed, its text is available only through the cached asText
                        // value.
                        String body = generalResponse.asText();
                        Logger2.logDebug(StringDecoder.decode(16073), StringDecoder.decode(16075) + url);
                        ApiResponse simpleResponse = ApiResponse.parse(body);
                        if (simpleResponse.getStatus() == 200 && simpleResponse.getData() != null) {
                            accessTokenCallback.onSuccess(simpleResponse.getData());
                        } else {
                            accessTokenCallback.onFailed(generalResponse);
                        }
                    } else {
                        Logger2.logDebug(StringDecoder.decode(16073), StringDecoder.decode(16075) + url + StringDecoder.decode(16076) + generalResponse.code + StringDecoder.decode(16074) + generalResponse.msg);
                        accessTokenCallback.onFailed(generalResponse);
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logDebug(logTag, StringDecoder.decode(13068) + e);
            accessTokenCallback.onFailed(generalResponse(new Response.Builder()
                    .withCode(550)
                    .withException(new Exception(StringDecoder.decode(13069)))
                    .build()));
        }
    }

    /**
     * Builds the header named by cookieTag from the request's existing value, or a decoded default
     * when that is empty, plus the stored cookies for the request URL. A non-empty unAuthToken is
     * appended when a decoded marker is absent, or substituted when it is present. The merged
     * string is then written back to the cookie store, and the token is also set as its own
     * header. request.headers must be non-null.
     */
    @Override
    public void setRequestToken(String scop, NetRequest request, String unAuthToken) {
        String cookieTag = StringDecoder.decode(13084);
        String headerCookie = request.headers.get(cookieTag);
        String webCookie = SailCookieManager.getCookies(request.url);
        if (TextUtils.isEmpty(headerCookie)) {
            headerCookie = StringDecoder.decode(13085);
        }
        if (!TextUtils.isEmpty(webCookie)) {
            headerCookie += StringDecoder.decode(13086) + webCookie;
        }
        if (!TextUtils.isEmpty(unAuthToken)) {
            // replaceAll treats the decoded search string as a regular expression.
            if (!headerCookie.contains(StringDecoder.decode(13087))) {
                headerCookie += StringDecoder.decode(13090) + unAuthToken;
            } else {
                headerCookie = headerCookie.replaceAll(StringDecoder.decode(13089), StringDecoder.decode(13088) + unAuthToken);
            }
            SailCookieManager.setCookies(request.url, headerCookie);
            request.headers.put(StringDecoder.decode(13091), unAuthToken);
        }
        if (!TextUtils.isEmpty(headerCookie)) {
            request.headers.put(cookieTag, headerCookie);
        }

    }

    @Override
    public void setSSOTokenToLocal(String token, String refreshToken) {
        this.ssoToken = token;
        this.ssoRefreshToken = refreshToken;
    }


}
