/*
 * Stand-in back end (test scope): enquiry/reg01, the identity check before registration and
 * forgotten password (id number, date of birth and captcha), and the SSO link-back form
 * (partner token and the hand-off token that mobltk01 issued).
 */
package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RegApi {
    /** Action types the app sends: register (RegisterAccountFragment), forgot password (ForgetPsdActivity). */
    static final String REGISTER = strings.StringDecoder.decode(17917), FORGOT = strings.StringDecoder.decode(10663);

    private final BackendServer server;
    /** Tokens the partner site hands back after its own sign-in -> the customer it signed in. */
    private final Map<String, Accounts.Account> partnerTokens = new ConcurrentHashMap<>();

    RegApi(BackendServer server) {
        this.server = server;
        server.route("enquiry/reg01", this::reg01);
    }

    /** What the partner site does when the customer signs in there: a token for the link-back. */
    public String partnerSignIn(Accounts.Account account) {
        String token = UUID.randomUUID().toString();
        partnerTokens.put(token, account);
        return token;
    }

    private void reg01(BackendServer.Call call) throws IOException {
        String action = call.field("actiontype");
        Accounts.Account account;
        if (!call.field("handshaketoken").isEmpty()) {
            if (server.login.ssoTokens.remove(call.field("handshaketoken")) == null) {
                call.refuse("E0101", "hand-off token unknown");
                return;
            }
            account = partnerTokens.remove(call.field("token"));
            if (account == null) {
                call.refuse("E0102", "partner token unknown");
                return;
            }
        } else {
            if (!server.captcha.check(call.field("capkey"), call.field("capvalue"))) {
                call.refuse("E0003", "captcha wrong");
                return;
            }
            account = server.accounts.byIdNo(call.field("idno").trim().toUpperCase());
            if (account == null || !digits(account.dob).equals(digits(call.field("dob")))) {
                call.refuse("E0103", "id number or date of birth wrong");
                return;
            }
            if (REGISTER.equals(action) && account.registered()) {
                call.refuse("E0104", "already registered");
                return;
            }
            if (FORGOT.equals(action) && !account.registered()) {
                call.refuse("E0105", "not registered");
                return;
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("email", account.email);
        body.put("mobile", LoginApi.mask(account.mobile));
        body.put("clientid", account.clientNo);
        body.put("loginid", account.loginId == null ? "" : account.loginId);
        body.put("showestatement", account.email.isEmpty() ? "N" : "Y");
        call.ok(body);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }
}
