/*
 * Turns the callback-based token request of an IServerAuthAction into a blocking call that returns
 * a filled ResolvedRequest. fetchAccessToken starts the request and waits on a one-count latch
 * while the callbacks fill in the result. On success the token is saved through the action and put
 * in url, with hasBody true and status 200. On failure buildLoadFailedResult copies the error.
 * When the executor rules the failure an unauthorized-token case for a non-empty client id, an
 * extra token is fetched and saved, and then the original client's token is requested once more.
 */
package com.brilalix.sail.feature.container.intercept.token;

import android.text.TextUtils;

import com.brilalix.sail.model.ResolvedRequest;
import com.brilalix.sail.feature.container.intercept.provider.NetResponse;
import com.brilalix.sail.feature.container.intercept.token.callback.AccessTokenCallback;

import java.util.concurrent.CountDownLatch;

import decoder.StringDecoder;

public abstract class TokenManager {

    /**
     * Each terminal branch sets the result and counts the latch down exactly once, so the await at
     * the end returns after the first finished path. An interruption while waiting is thrown to
     * the caller.
     */
    public static ResolvedRequest fetchAccessToken(final IServerAuthAction action, final String clientId) throws InterruptedException {
        final ResolvedRequest token = new ResolvedRequest();
        final CountDownLatch latch = new CountDownLatch(1);
        // The client id is stored in mimeType before any callback runs, so failed results carry it
        // too.
        token.mimeType = clientId;

        action.getAccessTokenFromServer(clientId, new AccessTokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                // The token is saved before the latch is released, so it is already stored when
                // fetchAccessToken returns.
                action.setAccessTokenToLocal(clientId, accessToken);
                token.url = accessToken;
                token.hasBody = true;
                token.statusCode = 200;
                latch.countDown();
            }

            @Override
            public void onFailed(NetResponse error) {
                if (NetTokenManager.getInstance().getAuthActionExecutor().isTokenUnAuth(true, clientId, error)) {
                    // An unauthorized failure for an empty client id is not retried. It becomes a
                    // failed result with cached set to true.
                    if (TextUtils.isEmpty(clientId)) {
                        buildLoadFailedResult(token, error);
                        token.cached = true;
                        latch.countDown();
                        return;
                    }

                    // token unauthorized: request another token first, then ask again for this client
                    action.getAccessTokenFromServer(StringDecoder.decode(11831), new AccessTokenCallback() {
                        @Override
                        public void onFailed(NetResponse retryError) {
                            // An unauthorized failure of the extra request sets cached to true
                            // after buildLoadFailedResult; any other failure leaves cached false.
                            if (NetTokenManager.getInstance().getAuthActionExecutor().isTokenUnAuth(true, clientId, retryError)) {
                                buildLoadFailedResult(token, retryError);
                                token.cached = true;
                                latch.countDown();
                                return;
                            }
                            buildLoadFailedResult(token, retryError);
                            latch.countDown();
                        }

                        @Override
                        public void onSuccess(String retryToken) {
                            // The extra token is stored first, and then the original client id
                            // gets one final request whose failure is reported without another
                            // unauthorized check.
                            action.setAccessTokenToLocal(StringDecoder.decode(6105), retryToken);
                            action.getAccessTokenFromServer(clientId, new AccessTokenCallback() {
                                @Override
                                public void onSuccess(String accessToken) {
                                    action.setAccessTokenToLocal(clientId, accessToken);
                                    token.cached = false;
                                    token.hasBody = true;
                                    token.statusCode = 200;
                                    token.url = accessToken;
                                    latch.countDown();
                                }

                                @Override
                                public void onFailed(NetResponse finalError) {
                                    buildLoadFailedResult(token, finalError);
                                    latch.countDown();
                                }
                            });
                        }
                    });
                    return;
                }

                buildLoadFailedResult(token, error);
                latch.countDown();
            }
        });

        latch.await();
        return token;
    }

    /**
     * Prefers asText() when it is non-empty and falls back to msg. It always clears hasBody and
     * cached, so callers that want cached true set it after this call.
     */
    private static void buildLoadFailedResult(ResolvedRequest token, NetResponse error) {
        token.hasBody = false;
        token.cached = false;
        token.statusCode = error.code;
        token.errorMessage = !TextUtils.isEmpty(error.asText()) ? error.asText() : error.msg;
        token.response = error;
    }

}
