/*
 * Stand-in back end (test scope): the OIDC token server the web container's OIDCServerAuth asks
 * for page access tokens. A signed-in user's SSO token (issued by signIn, the login step's part)
 * buys the home page token at POST token/home; a scope's token is bought at POST token/scope with
 * the scope as "sign" and the home page token as "ext". Answers are {status, data{...}}; an
 * unknown token gets status 401.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TokenApi {
    private final Map<String, String> ssoUsers = new ConcurrentHashMap<>();
    private final Map<String, String> homeTokens = new ConcurrentHashMap<>();
    /** Access tokens issued per scope, for the tests to compare with what the app keeps. */
    public final Map<String, String> scopeTokens = new ConcurrentHashMap<>();

    public TokenApi(BackendServer server) {
        server.route("token/home", this::home);
        server.route("token/scope", this::scope);
    }

    /** Signs a user in and returns the SSO token the app then keeps. */
    public String signIn(String user) {
        String sso = "sso-" + UUID.randomUUID();
        ssoUsers.put(sso, user);
        return sso;
    }

    private void home(BackendServer.Call call) throws Exception {
        String user = ssoUsers.get(call.field("token"));
        if (user == null) {
            answer(call, 401, null);
            return;
        }
        String access = "at-" + UUID.randomUUID();
        homeTokens.put(access, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", access);
        data.put("code", "rt-" + UUID.randomUUID());
        data.put("linkUrl", "127.0.0.1");
        data.put("tag", "/");
        answer(call, 200, data);
    }

    private void scope(BackendServer.Call call) throws Exception {
        String scope = call.field("sign");
        if (scope.isEmpty() || homeTokens.get(call.field("ext")) == null) {
            answer(call, 401, null);
            return;
        }
        String access = "at-" + scope + "-" + UUID.randomUUID();
        scopeTokens.put(scope, access);
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("url", "127.0.0.1");
        action.put("sign", "/" + scope);
        action.put("token", access);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", access);
        data.put("primaryAction", action);
        answer(call, 200, data);
    }

    private static void answer(BackendServer.Call call, int status, Map<String, Object> data) throws Exception {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("status", status);
        root.put("data", data);
        call.reply(200, "application/json; charset=utf-8", Json.write(root).getBytes(StandardCharsets.UTF_8));
    }
}
