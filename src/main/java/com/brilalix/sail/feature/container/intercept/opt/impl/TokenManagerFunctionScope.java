/*
 * Intercepts WebView traffic while the token manager has interception switched on, replaying each
 * request over HttpURLConnection with a locally stored access token, and refreshing that token
 * when a response comes back unauthorized. Request bodies are read from a URL-keyed map that is
 * handed to a JavaScript bridge in the constructor; toNetRequest, fetchFromServer and
 * writeRequestBody read from it, and forgetRequest removes entries. On a 401 or an unauthorized
 * response, one background worker fetches a new token, falling back to a main-thread login, while
 * concurrent requests wait on a shared latch; the request is then replayed once. Several paths
 * block their calling thread on latches, so they must not run on the main thread.
 */
package com.brilalix.sail.feature.container.intercept.opt.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brilalix.sail.bridge.AjaxBridge;
import com.brilalix.sail.model.ResolvedRequest;
import com.brilalix.sail.bridge.PendingRequest;
import com.brilalix.sail.support.ResponseUtils;
import com.brilalix.sail.support.SailCookieHandler;
import com.brilalix.sail.support.TaskThread;
import com.brilalix.sail.SailResourceIds;
import com.brilalix.sail.base.util.SailCookieManager;
import com.brilalix.sail.net.ByteInserter;
import com.brilalix.sail.response.ResponseHolder;
import com.brilalix.sail.io.StreamUtils;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.export.provider.WebViewDownloadListener;
import com.brilalix.sail.export.provider.net.NetSettingProvider;
import com.brilalix.sail.export.provider.net.SdkHttpsTrustCertsManager;
import com.brilalix.sail.feature.container.intercept.html.mimecraft.FormEncoding;
import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;
import com.brilalix.sail.feature.container.intercept.provider.INetDataCallback;
import com.brilalix.sail.feature.container.intercept.provider.NetRequest;
import com.brilalix.sail.feature.container.intercept.provider.NetResponse;
import com.brilalix.sail.feature.container.intercept.token.NetTokenManager;
import com.brilalix.sail.feature.container.intercept.token.TokenManager;
import com.brilalix.sail.feature.container.intercept.token.callback.LoginResult;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.logger.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;

import static strings.StringDecoder.decode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenManagerFunctionScope implements IWebViewClientFunctionScope {

    private final String scopeTag = decode(14858);

    private final Context context;

    private final long timeoutMillis = 300000L;
    private final String bridgeName = decode(14859);
    /**
     * Maps a request URL to the PendingRequest body captured for it. The same map is given to
     * AjaxBridge and also serves as the monitor guarding tokenLatch and workerThread.
     */
    private final Map requestCache = new ConcurrentHashMap();
    /**
     * Cache keys matched by hasMatchingRequest; forgetRequest removes them again.
     */
    private final List pendingUrls = Collections.synchronizedList(new ArrayList());
    /**
     * Client id taken from the last main-frame request that carried one, or from the WebView tag.
     * Every token lookup and refresh uses it.
     */
    private String clientId;
    /**
     * Non-null only while a token refresh is running; every request that needs the new token
     * awaits this same instance.
     */
    private volatile CountDownLatch tokenLatch;
    /**
     * The single refresh worker; cleared together with tokenLatch when the worker finishes.
     */
    private volatile TaskThread workerThread;
    /**
     * When true, paths that would otherwise return a real response return a synthetic 599 error
     * instead.
     */
    private boolean abortRequests;
    /**
     * Outcome of the last refresh, written by the worker before it counts the latch down; readers
     * only check it after latch.await().
     */
    private boolean loginSucceeded;

    /**
     * Sets the request body from the cached entry (or a default string when none exists) before
     * the executor attaches the token, so the executor sees the same body that will be sent.
     */
    private void applyRequestToken(String clientId, NetRequest request, String accessToken) {
        PendingRequest pending = (PendingRequest) this.requestCache.get(request.url);
        request.body = pending != null ? pending.data : decode(14891);

        NetTokenManager.getInstance().getAuthActionExecutor().setRequestToken(clientId, request, accessToken);
    }

    /**
     * Returns true unless the URL starts with one of seven fixed prefixes;
     * shouldOverrideUrlLoading consumes every URL that returns true here.
     */
    private boolean shouldIntercept(String url) {
        if (url.startsWith(decode(14907))) {
            return false;
        }
        if (url.startsWith(decode(14908))) {
            return false;
        }
        if (url.startsWith(decode(14909))) {
            return false;
        }
        if (url.startsWith(decode(14910))) {
            return false;
        }
        if (url.startsWith(decode(14911))) {
            return false;
        }
        if (url.startsWith(decode(14912))) {
            return false;
        }
        return !url.startsWith(decode(14913));
    }

    /**
     * Clears both the matched-key list and the body cache for a URL, so a later request to the
     * same URL is not treated as a tracked subresource. It logs only when a cache entry actually
     * existed.
     */
    private void forgetRequest(String url) {
        this.pendingUrls.remove(url);
        PendingRequest removed = (PendingRequest) this.requestCache.remove(url);
        if (removed != null) {
            String message = decode(14914) + url;
            Logger2.logDebug(decode(14915), message);
        }
    }

    /**
     * Builds a synthetic response whose body is the given text encoded as UTF-8. The status and
     * reason go straight into WebResourceResponse, so they must satisfy the platform's checks, for
     * example a non-empty reason.
     */
    private WebResourceResponse buildErrorResponse(int statusCode, String body, String reason) {
        ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        WebResourceResponse response = new WebResourceResponse(decode(14860), decode(14861), stream);
        response.setStatusCodeAndReasonPhrase(statusCode, reason);
        return response;
    }

    /**
     * Copies the WebView request into a NetRequest. The body comes from the bridge cache because
     * WebResourceRequest does not expose one; a default string is used when no entry exists.
     */
    private NetRequest toNetRequest(WebResourceRequest request) {
        NetRequest netRequest = new NetRequest();
        netRequest.url = request.getUrl().toString();
        PendingRequest pending = (PendingRequest) this.requestCache.get(netRequest.url);
        netRequest.body = pending != null ? pending.data : decode(14890);
        netRequest.headers = request.getRequestHeaders();
        netRequest.isForMainFrame = request.isForMainFrame();
        netRequest.method = request.getMethod();
        netRequest.isRedirect = request.isRedirect();
        netRequest.hasGesture = request.hasGesture();
        return netRequest;
    }

    /**
     * Lets the token manager inspect and possibly rewrite a successful response. The callback
     * copies any replacement fields into the same WebResourceResponse object that the caller will
     * return, and a null replacement leaves it unchanged.
     */
    private void handleNetworkResponse(String clientId, NetRequest request, WebResourceResponse resourceResponse) throws InterruptedException {
        CountDownLatch waitForCustomer = new CountDownLatch(1);
        NetResponse response = ResponseUtils.toNetResponse(resourceResponse);


        NetTokenManager.getInstance().handleNetworkData(NetTokenManager.getInstance().getAuthActionExecutor(), clientId, request, response, new INetDataCallback() {
            public void onNewResponse(NetResponse response) {
                if (response != null) {
                    resourceResponse.setEncoding(response.encoding);
                    resourceResponse.setResponseHeaders(response.headers);
                    resourceResponse.setData(response.body);
                    resourceResponse.setMimeType(response.mimeType);
                    resourceResponse.setStatusCodeAndReasonPhrase(response.code, !TextUtils.isEmpty(response.msg) ? response.msg : String.valueOf(response.code));
                }
                waitForCustomer.countDown();
            }
        });
        // Waits without a timeout, so the calling thread stays blocked until handleNetworkData
        // invokes the callback.
        waitForCustomer.await();
    }

    /**
     * Runs the interactive login on the main looper and blocks the caller until a callback fires.
     * It must therefore be called off the main thread, or the posted runnable could never run. The
     * encoding field of the result is used to carry a message rather than a charset.
     */
    private ResolvedRequest performLogin(NetResponse response, WebResourceResponse resourceResponse) throws InterruptedException {
        ResolvedRequest tokenEntity = new ResolvedRequest();

        CountDownLatch countDownLatch = new CountDownLatch(1);

        // Login has to run on the main thread; the calling thread blocks until it finishes.
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                NetTokenManager.getInstance().login(NetTokenManager.getInstance().getAuthActionExecutor(), response, new LoginResult() {
                    public void onFailed(String message) {
                        // On failure the result keeps the status of the unauthorized response and
                        // a fallback message when none is given.
                        tokenEntity.hasBody = false;
                        tokenEntity.statusCode = resourceResponse.getStatusCode();
                        tokenEntity.encoding = TextUtils.isEmpty(message) ? decode(2074) : message;
                        countDownLatch.countDown();
                    }

                    public void onSuccess(String encoding, String data) {
                        // Stores the SSO token locally first, so the fetchAccessToken call that
                        // follows a successful login can find it.
                        NetTokenManager.getInstance().getAuthActionExecutor().setSSOTokenToLocal(encoding, data);
                        tokenEntity.hasBody = true;
                        tokenEntity.statusCode = 200;
                        tokenEntity.encoding = !TextUtils.isEmpty(resourceResponse.getReasonPhrase()) ? resourceResponse.getReasonPhrase() : String.valueOf(resourceResponse.getStatusCode());
                        countDownLatch.countDown();
                    }
                });
            }
        });


        countDownLatch.await();
        return tokenEntity;
    }

    // Replays the WebView request over HttpURLConnection with the local access token attached.
    private ResponseHolder fetchFromServer(String clientId, boolean checkToken, NetRequest request) throws IOException, JSONException {
        // A null result makes shouldInterceptRequest fall back to default WebView loading.
        if (this.context instanceof Activity && ((Activity) this.context).isFinishing()) {
            return null;
        }
        // Subresources are replayed only when the bridge captured a body for a matching URL; other
        // subresources return null and load normally.
        if (!request.isForMainFrame && (this.requestCache.isEmpty() || !hasMatchingRequest(request.url))) {
            return null;
        }

        String logUrl = decode(14862) + request.url;
        Logger2.logDebug(decode(14863), logUrl);


        ResponseHolder holder = new ResponseHolder();
        // Placeholder response; fields are filled in later, or its status is changed to 401 below.
        holder.response = new WebResourceResponse(decode(14864), decode(14864), null);
        // First pass only: if a main-frame URL has the given query parameter value and no local
        // token exists yet, the code answers 401 without any network call, which sends the caller
        // straight into the token refresh.
        if (!checkToken && request.isForMainFrame) {
            String queryParameter = Uri.parse(request.url).getQueryParameter(decode(14865));
            if (decode(14866).equalsIgnoreCase(queryParameter) && TextUtils
                    .isEmpty(NetTokenManager.getInstance().getAuthActionExecutor().getAccessTokenFromLocal(clientId))) {
                holder.response.setStatusCodeAndReasonPhrase(401, decode(14867));
                return holder;
            }
        }
        String s3 = (String) request.headers.get(decode(14868));
        // A main-frame request whose header contains the marker is flagged as intercepted and not
        // fetched; the caller then leaves it to default handling.
        if (request.isForMainFrame && !TextUtils.isEmpty(s3) && s3.contains(decode(14869))) {
            holder.intercepted = true;
            forgetRequest(request.url);
            return holder;
        }
        // The URL is cut at the first of two markers, checked in order, so everything from the
        // marker onward is not sent.
        String s4 = null;
        if (request.url.contains(decode(14870))) {
            s4 = request.url.substring(0, request.url.indexOf(decode(14870)));
        } else if (request.url.contains(decode(14871))) {
            s4 = request.url.substring(0, request.url.indexOf(decode(14871)));
        } else {
            s4 = request.url;
        }

        URL url = new URL(s4);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setUseCaches(true);
        con.setDoInput(true);
        // Connect and read timeouts are both 300000 ms, which is five minutes.
        con.setConnectTimeout(300000);
        con.setReadTimeout(300000);
        con.setInstanceFollowRedirects(true);


        String str = Uri.parse(s4).getScheme();
        // For the matching scheme, a NetSettingProvider gets the chance to handle the connection;
        // only when it declines (returns false) is the SDK trust manager's socket factory
        // installed.
        if (decode(14872).equalsIgnoreCase(str)) {
            NetSettingProvider provider = SailProviders.getInstance().getProvider(NetSettingProvider.class);
            if (provider != null && !provider.proxy((HttpsURLConnection) con)) {
                SdkHttpsTrustCertsManager.getInstance(provider).setConnectionSSLSocketFactory((HttpsURLConnection) con);
            }
        }

        String responseEncoding;
        InputStream responseBody;
        // Three methods get the token, the method and the request headers; of those, the first and
        // the catch-all branch also write the cached body.
        if (decode(14873).equalsIgnoreCase(request.method)) {
            String accessToken = NetTokenManager.getInstance().getAuthActionExecutor().getAccessTokenFromLocal(clientId);
            Logger.i(String.format(decode(14875), new Object[]{decode(14876), s4, ResponseUtils.shorten(accessToken)}));
            applyRequestToken(clientId, request, accessToken);
            con.setRequestMethod(request.method);
            applyRequestHeaders(con, request.headers);
            OutputStream outputStream = con.getOutputStream();
            try {
                writeRequestBody(request.url, outputStream);
            } finally {
                outputStream.close();
            }

        } else if (!decode(14874).equalsIgnoreCase(request.method)) {
            if (decode(14877).equalsIgnoreCase(request.method)) {
                String accessToken = NetTokenManager.getInstance().getAuthActionExecutor().getAccessTokenFromLocal(clientId);
                Logger.i(String.format(decode(14875), new Object[]{decode(14876), s4, ResponseUtils.shorten(accessToken)}));
                applyRequestToken(clientId, request, accessToken);
                con.setRequestMethod(request.method);
                applyRequestHeaders(con, request.headers);

            } else {
                String accessToken = NetTokenManager.getInstance().getAuthActionExecutor().getAccessTokenFromLocal(clientId);
                Logger.i(String.format(decode(14875), new Object[]{decode(14876), s4, ResponseUtils.shorten(accessToken)}));
                applyRequestToken(clientId, request, accessToken);
                con.setRequestMethod(request.method);
                applyRequestHeaders(con, request.headers);
                OutputStream outputStream = con.getOutputStream();
                try {
                    writeRequestBody(request.url, outputStream);
                } finally {
                    outputStream.close();
                }
            }
        }


        // Response charset comes from the Content-Type parameter when present, otherwise from the
        // device default charset.
        MediaType contentType = con.getContentType() != null ? MediaType.parse(con.getContentType()) : null;
        if (contentType != null && contentType.charset() != null) {
            responseEncoding = contentType.charset().name();
        } else {
            responseEncoding = Charset.defaultCharset().displayName();
        }
        String responseMime = con.getContentType();


        Map<String, List<String>> headerFields = con.getHeaderFields();
        // Cookies from this header are stored under the connection's final URL, which can differ
        // from the request URL after a followed redirect.
        List cookieList = headerFields.get(decode(14878));
        if (cookieList != null && !cookieList.isEmpty()) {
            SailCookieManager.setCookies(con.getURL().toString(), cookieList);
        }


        // Only a 200 main-frame response whose MIME contains the HTML type is rewritten; the
        // presence of a specific response header decides whether the page's own charset is looked
        // up.
        if (con.getResponseCode() == 200) {
            if (!TextUtils.isEmpty(responseMime)) {
                String htmlMime = decode(14879);
                if (responseMime.contains(htmlMime) && request.isForMainFrame) {
                    InputStream inputStream = con.getInputStream();


                    ByteArrayInputStream modified = new ByteArrayInputStream(readAndInjectHtml(inputStream, headerFields.containsKey(decode(14880))));

                    Logger.i(String.format(decode(14881), new Object[]{decode(14876)}));
                    responseBody = modified;
                    responseMime = htmlMime;
                } else {
                    responseBody = con.getInputStream();
                }
            } else {
                responseBody = con.getInputStream();
            }
        } else {
            // Non-200 responses expose their body through the error stream instead of
            // getInputStream.
            responseBody = con.getErrorStream();
        }


        holder.response.setMimeType(responseMime);
        holder.response.setEncoding(responseEncoding);
        holder.response.setData(responseBody);


        // Flattens multi-valued headers into one string each, because WebResourceResponse takes a
        // single value per name. For example, values "a" and "b" become "a", separator, "b",
        // separator, and the last character is then dropped.
        Map<String, String> headerMap = new HashMap<>();
        for (String key : headerFields.keySet()) {
            List<String> values = (List<String>) headerFields.get(key);
            if (values != null && !values.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                Iterator iterator = values.iterator();


                while (iterator.hasNext()) {
                    String headerValue = (String) iterator.next();
                    builder.append(headerValue).append(decode(14882));
                }


                // Dropping one character removes the trailing separator only if the separator is a
                // single character.
                builder.deleteCharAt(builder.length() - 1);
                headerMap.put(key, builder.toString());
            }
        }


        // Responses to the method with no token get three extra headers sharing one value, and a
        // fixed MIME type and encoding that override the ones set above.
        if (decode(14874).equalsIgnoreCase(request.method)) {
            headerMap.put(decode(14883), decode(14884));
            headerMap.put(decode(14885), decode(14884));
            headerMap.put(decode(14886), decode(14884));
            holder.response.setMimeType(decode(14887));
            holder.response.setEncoding(decode(14888));
        }


        holder.response.setResponseHeaders(headerMap);
        String responseMessage;
        // An empty server reason phrase is replaced with a fixed default.
        if (!TextUtils.isEmpty(con.getResponseMessage())) {
            responseMessage = con.getResponseMessage();
        } else {
            responseMessage = decode(14889);
        }


        holder.response.setStatusCodeAndReasonPhrase(con.getResponseCode(), responseMessage);
        return holder;
    }

    /**
     * Compares the cached URLs and the request URL from two characters past a marker's position,
     * so differences before that point are ignored. A match records the cached key in pendingUrls.
     * If the marker is missing, indexOf returns -1 and the substring starts at index 1.
     */
    private boolean hasMatchingRequest(String url) {
        for (String key : (Set<String>) this.requestCache.keySet()) {

            String s1 = key.substring(key.indexOf(decode(14900)) + 2);
            String s2 = url.substring(url.indexOf(decode(14900)) + 2);
            if (s1.equalsIgnoreCase(s2)) {
                this.pendingUrls.add(key);
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the whole body into memory, builds an HTML snippet from an asset template and inserts
     * it into the body. If the insertion helper returns null, the original bytes are returned
     * unchanged.
     */
    private byte[] readAndInjectHtml(InputStream stream, boolean checkCharset) throws IOException {
        byte[] bytes = StreamUtils.readBytes(stream);


        String charsetMarkup = decode(14904);
        // Decodes the body as UTF-8 only for the regex search; group 1 of the first match is
        // wrapped into the charset markup, and without a match the default markup is kept.
        if (checkCharset) {
            Matcher matcher = Pattern.compile(decode(14901)).matcher(new String(bytes, StandardCharsets.UTF_8));
            if (matcher.find()) {
                charsetMarkup = decode(14902) + matcher.group(1) + decode(14903);
            } else {
                charsetMarkup = decode(14904);
            }
        }


        InputStream assetStream = this.context.getAssets().open(decode(14905));
        byte[] assetBytes = StreamUtils.readBytes(assetStream);


        String htmlTemplate = new String(assetBytes, StandardCharsets.UTF_8);
        // replaceFirst treats its first argument as a regex, and "$" or "\" in the markup are
        // treated as group references or escapes.
        htmlTemplate = htmlTemplate.replaceFirst(decode(14906), charsetMarkup);


        byte[] injectedBytes = ByteInserter.insertAfterSixCharMarker(bytes, htmlTemplate.getBytes(StandardCharsets.UTF_8));
        return injectedBytes != null ? injectedBytes : bytes;
    }

    /**
     * Copies each WebView header onto the connection, with later setRequestProperty calls
     * replacing earlier values for the same key, and then logs the final request properties.
     */
    private void applyRequestHeaders(HttpURLConnection con, Map<String, String> map) {
        for (String key : map.keySet()) {
            String value = map.get(key);
            con.setRequestProperty(key, value);
        }
        String s = decode(14898) + con.getRequestProperties();
        Logger2.logDebug(decode(14899), s);
    }

    /**
     * A pending entry marked submit holds a JSON array of objects; one string field of each object
     * becomes a form field name and another its value, and they are written form-encoded. Other
     * entries are written as raw UTF-8. An empty body or a missing entry writes nothing, and data
     * that is not a JSON array throws JSONException.
     */
    private void writeRequestBody(String url, OutputStream stream) throws IOException, JSONException {
        PendingRequest pending = (PendingRequest) this.requestCache.get(url);
        String s1 = decode(14892);
        String s2 = decode(14893);
        if (pending != null && pending.submit) {
            if (!TextUtils.isEmpty(pending.data)) {
                Logger2.logDebug(s2, s1 + pending.data);
                JSONArray array = new JSONArray(pending.data);
                FormEncoding.Builder builder = new FormEncoding.Builder();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    builder.add(jsonObject.getString(decode(14894)), jsonObject
                            .getString(decode(14895)));
                }
                builder.build().writeBodyTo(stream);
            } else {
                Logger2.logDebug(s2, s1 + pending.data);
            }
        } else if (pending != null) {
            if (!TextUtils.isEmpty(pending.data)) {
                Logger2.logDebug(s2, s1 + pending.data);
                stream.write(pending.data.getBytes(StandardCharsets.UTF_8));
            } else {
                Logger2.logDebug(s2, s1 + pending.data);
            }
        }
        // Logs the pending entry through string concatenation, which prints "null" when no entry
        // exists, along with the current cache size.
        Logger2.logDebug(s2, decode(14896) + pending + decode(14897) + this.requestCache.size());
    }

    /**
     * Registers the JavaScript bridge that shares requestCache with the page. It also installs a
     * SailCookieHandler that accepts all cookies as the process-wide default CookieHandler, which
     * affects every HttpURLConnection in the process, not only this WebView.
     */
    public TokenManagerFunctionScope(Context context, WebView webView) {
        this.context = context;
        webView.addJavascriptInterface(new AjaxBridge(this.requestCache), this.bridgeName);
        CookieManager manager = new SailCookieHandler();
        manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);
    }

    /**
     * Entry point for WebView resource requests, invoked on a non-UI thread. It replays the
     * request through fetchFromServer, and on a 401 or unauthorized result refreshes the token
     * once and replays again. Any exception becomes a synthetic error response.
     */
    @Override
    public ScopeResult<WebResourceResponse> shouldInterceptRequest(final WebView webView, WebResourceRequest request) {
        if (!NetTokenManager.getInstance().isIntercept()) {
            return IWebViewClientFunctionScope.super.shouldInterceptRequest(webView, request);
        }
        ResponseHolder holder;


        holder = new ResponseHolder();
        try {
            Uri url = request.getUrl();
            // Main-frame requests update clientId from the query parameter, storing it on the
            // WebView tag so later pages without the parameter can reuse it. If neither source
            // provides an id, the previous value is kept and only logged.
            if (request.isForMainFrame()) {

                String clientTag = url.getQueryParameter(decode(14916));
                if (!TextUtils.isEmpty(clientTag)) {
                    this.clientId = clientTag;
                    webView.setTag(SailResourceIds.id.emm_client_id, this.clientId);
                    String message = String.format(decode(14917), new Object[]{decode(14918), this.clientId, request.getUrl()});

                    Logger.i(message);
                } else if (webView.getTag(SailResourceIds.id.emm_client_id) instanceof String) {
                    this.clientId = (String) webView.getTag(SailResourceIds.id.emm_client_id);
                } else {

                    String message = String.format(decode(14919), new Object[]{decode(14920), this.clientId, request.getUrl()});

                    Logger.i(message);
                }
            }
            // Only URLs whose scheme starts with this prefix are replayed; every other URL is left
            // to the default path.
            if (url.getScheme() != null && url.getScheme().startsWith(decode(14921))) {
                NetRequest netRequest = toNetRequest(request);

                holder = fetchFromServer(this.clientId, false, netRequest);
                // A null or intercepted holder skips all token handling and reaches the abort
                // check below.
                if (holder != null && !holder.intercepted) {

                    NetResponse netResponse = ResponseUtils.toNetResponse(holder.response);

                    if (holder.response.getStatusCode() != 200) {
                        // For non-200 responses of this MIME type the body text is logged too.
                        // asText is called on the NetResponse built just above.
                        if (decode(14922).equalsIgnoreCase(holder.response.getMimeType())) {

                            String message = String.format(decode(14923), new Object[]{decode(14924), holder.response.getStatusCode(), netResponse.asText(),
                                    holder.response.getReasonPhrase()});
                            Logger.i(message);
                        } else {

                            String message = String.format(decode(14925), new Object[]{decode(14926), holder.response.getStatusCode(), holder.response.getReasonPhrase()});
                            Logger.i(message);
                        }
                    }

                    // A response counts as authorized when its status is not 401 and the executor
                    // does not judge it unauthorized. Such a response is post-processed, its cache
                    // entry removed and then returned.
                    if (holder.response.getStatusCode() != 401
                            && !NetTokenManager.getInstance().getAuthActionExecutor().isTokenUnAuth(false, this.clientId, netResponse)) {

                        handleNetworkResponse(this.clientId, netRequest, holder.response);

                        // The abort check runs after post-processing, so a 599 is returned even
                        // though the network call already completed.
                        if (this.abortRequests) {
                            WebResourceResponse response = buildErrorResponse(599, decode(14927), decode(14928));
                            return new ScopeResult<>(response);
                        }

                        forgetRequest(netRequest.url);
                        return new ScopeResult<>(holder.response);
                    }

                    // From here the response was unauthorized: a token refresh is needed before
                    // replaying.
                    String message = String.format(decode(14929), new Object[]{decode(14930)});
                    Logger.i(message);

                    // Only one worker refreshes the token; concurrent requests wait on the same latch.
                    CountDownLatch latch;
                    synchronized (this.requestCache) {
                        // The first request to arrive creates the latch and starts the worker.
                        // Later requests only reuse the latch, so concurrent 401s trigger a single
                        // refresh.
                        if (this.tokenLatch == null) {
                            this.tokenLatch = new CountDownLatch(1);
                            if (this.workerThread == null) {
                                WebResourceResponse finalResourceResponse = holder.response;
                                Runnable task = new Runnable() {
                                    public void run() {
                                        try {

                                            // The worker first tries to obtain a token without
                                            // user interaction.
                                            ResolvedRequest result = TokenManager.fetchAccessToken(NetTokenManager.getInstance().getAuthActionExecutor(), TokenManagerFunctionScope.this.clientId);

                                            loginSucceeded = result.hasBody;

                                            String msg;
                                            if (!loginSucceeded) {


                                                msg = String.format(decode(10688), new Object[]{decode(10687), clientId, result.encoding});
                                                Logger.i(msg);

                                                // Only when the failed fetch reports a cached state
                                                // does the worker fall back to an interactive login
                                                // and then fetch the token again.
                                                if (result.cached) {


                                                    msg = String.format(decode(10689), new Object[]{decode(10687)});
                                                    Logger.i(msg);
                                                    result = performLogin(result.response, finalResourceResponse);

                                                    loginSucceeded = result.hasBody;
                                                    if (!loginSucceeded) {


                                                        msg = String.format(decode(10690), new Object[]{decode(10687), result.statusCode, result.encoding});
                                                        Logger.i(msg);

                                                    } else {


                                                        msg = String.format(decode(10691), new Object[]{decode(10687)});
                                                        Logger.i(msg);
                                                        result = TokenManager.fetchAccessToken(NetTokenManager.getInstance().getAuthActionExecutor(), clientId);

                                                        loginSucceeded = result.hasBody;
                                                        if (!loginSucceeded) {


                                                            msg = String.format(decode(10692), new Object[]{decode(10687), result.statusCode, result.encoding});
                                                            Logger.i(msg);

                                                        }
                                                    }
                                                }
                                            } else {


                                                msg = String.format(decode(10693), new Object[]{decode(10687)});
                                                Logger.i(msg);
                                            }
                                        } catch (Exception e) {
                                            // Any exception during refresh counts as a failed
                                            // login, so the waiting requests return the original
                                            // unauthorized response.
                                            loginSucceeded = false;
                                            e.printStackTrace();
                                        } finally {
                                            // The latch is counted down and cleared under the same
                                            // monitor that the requests use to read it, so a
                                            // request either receives the live latch or starts a
                                            // new refresh.
                                            synchronized (requestCache) {
                                                tokenLatch.countDown();
                                                tokenLatch = null;
                                                workerThread = null;
                                            }
                                        }
                                    }
                                };
                                this.workerThread = new TaskThread(task);
                                this.workerThread.start();
                            }
                        }
                        // The latch is read inside the lock; the worker cannot clear it until the
                        // lock is released, so latch is never null here.
                        latch = this.tokenLatch;
                    }

                    // Blocks until the worker finishes. With the 300000 ms connection timeouts and
                    // an interactive login, this wait can be long.
                    latch.await();
                    // After a failed refresh the original 401 or unauthorized response is returned
                    // as it is.
                    if (!loginSucceeded) {
                        return new ScopeResult<>(holder.response);
                    }


                    if (this.abortRequests) {
                        WebResourceResponse response = buildErrorResponse(599, decode(14931), decode(14932));
                        return new ScopeResult<>(response);
                    }


                    String message2 = String.format(decode(14933), new Object[]{decode(14934), netRequest.url});
                    Logger.i(message2);

                    // Replays with checkToken true, which skips the no-token 401 shortcut of the
                    // first pass.
                    ResponseHolder retried = fetchFromServer(this.clientId, true, netRequest);
                    if (retried == null) {
                        return new ScopeResult<>(holder.response);
                    }
                    // An intercepted retry is handed back to default WebView loading rather than
                    // returning the stale response.
                    if (retried.intercepted) {
                        return IWebViewClientFunctionScope.super.shouldInterceptRequest(webView, request);
                    }


                    // The retry's fields are copied into the first response object instead of
                    // returning the retry's own object.
                    holder.response.setResponseHeaders(retried.response.getResponseHeaders());
                    holder.response.setData(retried.response.getData());
                    holder.response.setEncoding(retried.response.getEncoding());
                    holder.response.setMimeType(retried.response.getMimeType());
                    holder.response.setStatusCodeAndReasonPhrase(retried.response.getStatusCode(), retried.response.getReasonPhrase());

                    // A retry that is still unauthorized is returned unprocessed; only an
                    // authorized retry goes through handleNetworkResponse.
                    if (holder.response.getStatusCode() != 401) {
                        if (NetTokenManager.getInstance().getAuthActionExecutor()
                                .isTokenUnAuth(false, this.clientId, ResponseUtils.toNetResponse(holder.response))) {


                            return new ScopeResult<>(holder.response);
                        }
                        handleNetworkResponse(this.clientId, netRequest, holder.response);
                    }
                    return new ScopeResult<>(holder.response);
                }


                // Also reached when fetchFromServer returned null or flagged the request as
                // intercepted.
                if (this.abortRequests) {
                    WebResourceResponse response = buildErrorResponse(599, decode(14935), decode(14936));
                    return new ScopeResult<>(response);
                }
                return IWebViewClientFunctionScope.super.shouldInterceptRequest(webView, request);
            }

            return IWebViewClientFunctionScope.super.shouldInterceptRequest(webView, request);
        } catch (Exception e) {
            e.printStackTrace();


            // Any failure drops the cached body for this URL so it is not replayed again.
            forgetRequest(request.getUrl().toString());

            // The error keeps the status and reason of the response built so far; a 500 is used
            // only when no holder exists.
            if (holder != null && holder.response != null) {
                WebResourceResponse response = buildErrorResponse(holder.response.getStatusCode(), decode(14937), holder.response.getReasonPhrase());
                return new ScopeResult<>(response);
            }


            WebResourceResponse response = buildErrorResponse(500, decode(14938), decode(14939));
            return new ScopeResult<>(response);
        }
    }

    /**
     * While interception is on, navigations are consumed (true) unless the URL starts with one of
     * the excluded prefixes. An excluded URL is consumed only when a registered download listener
     * claims it; otherwise the default result applies.
     */
    @Override
    public ScopeResult<Boolean> shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        if (!NetTokenManager.getInstance().isIntercept()) {
            return IWebViewClientFunctionScope.super.shouldOverrideUrlLoading(view, request);
        }

        if (shouldIntercept(request.getUrl().toString())) {
            return new ScopeResult<>(true);
        } else {
            WebViewDownloadListener webViewDownloadListener = SailProviders.getInstance().getProvider(WebViewDownloadListener.class);
            if (webViewDownloadListener != null && webViewDownloadListener.shouldOverrideUrlLoading(view, request)) {


                Object[] data = {decode(14940), request.getUrl()};

                String message = String.format(decode(14941), data);

                Logger.i(message);
                return new ScopeResult<>(true);
            } else {
                return IWebViewClientFunctionScope.super.shouldOverrideUrlLoading(view, request);
            }
        }
    }
}
