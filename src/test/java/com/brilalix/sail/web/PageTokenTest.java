package com.brilalix.sail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilalix.sail.feature.container.intercept.provider.NetRequest;
import com.brilalix.sail.feature.container.intercept.token.OIDCServerAuth;
import com.brilalix.sail.feature.container.intercept.token.TokenManager;
import com.brilalix.sail.model.ResolvedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.BackendServer;
import stubserver.TokenApi;

/** The OIDC executor behind token interception: a page token for the signed-in user, put on page requests. */
@RunWith(RobolectricTestRunner.class)
public class PageTokenTest {
    @Test
    public void theHomePageTokenIsFetchedForTheSignedInUserAndSentWithRequests() throws Exception {
        WebSdk.start();
        try (BackendServer server = BackendServer.start(0)) {
            TokenApi tokens = new TokenApi(server);
            OIDCServerAuth auth = new OIDCServerAuth();
            auth.setEnvData(server.baseUrl() + "token/home", server.baseUrl() + "token/scope", new HashMap<>());

            auth.setSSOTokenToLocal(tokens.signIn("chan"), null);
            ResolvedRequest home = TokenManager.fetchAccessToken(auth, "");
            assertTrue(home.hasBody);
            assertEquals(home.url, auth.getAccessTokenFromLocal(""));

            NetRequest request = new NetRequest();
            request.url = "http://127.0.0.1/accounts/list";
            request.headers = new HashMap<>();
            auth.setRequestToken("", request, auth.getAccessTokenFromLocal(""));
            assertTrue(request.headers.toString(), request.headers.containsValue(home.url));
        }
    }
}
