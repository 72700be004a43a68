/*
 * Stand-in back end (test scope): the E2EE key exchange (enquiry/auth01), password login
 * (enquiry/login01), fingerprint permission (transaction/bio06), SSO token
 * (transaction/mobltk01) and logout (enquiry/logout01).
 *
 * E2EE: auth01 gives a fresh RSA key per sign-in with a random key; the client sends
 * Base64(RSA/ECB/PKCS1Padding(randomkey + password)) (the format of the E2EE library stand-in,
 * com.brilalix.sail.security.SecureRequest) and this side decrypts and compares.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class LoginApi {
    /** login01 field names: the app's keys, the same tokens as the app's LoginViewModel. */
    static final String F_USER = tok(10440), F_SECRET = tok(10441), F_SID = tok(10442), F_HOST = tok(10443),
            F_CAPVALUE = tok(10444), F_CAPKEY = tok(10445), F_STATE = tok(10446);
    /** bio06 fields and the values LoginFragment shows the fingerprint entry for. */
    static final String F_BIO_STATE = tok(7543), FIO_ON = tok(7499), FINGER_ON = tok(7501);
    /** devicebindingflag values LoginFragment branches on: online page, bind dialog; others: FIO. */
    static final String BIND_WEB = tok(7516), BIND_DIALOG = tok(7517), BIND_FIO = "B";
    static final int MAX_FAILED = 3;

    private static String tok(int n) {
        return strings.StringDecoder.decode(n);
    }

    private static final class E2eeSession {
        final String loginId;
        final KeyPair keys;
        final String randomKey;

        E2eeSession(String loginId, KeyPair keys, String randomKey) {
            this.loginId = loginId;
            this.keys = keys;
            this.randomKey = randomKey;
        }
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, E2eeSession> e2ee = new ConcurrentHashMap<>();
    /** clientid of a signed-in session -> account. */
    public final Map<String, Accounts.Account> sessions = new ConcurrentHashMap<>();
    /** SSO hand-off tokens issued by mobltk01 -> action type. */
    final Map<String, String> ssoTokens = new ConcurrentHashMap<>();

    LoginApi(BackendServer server) {
        this.server = server;
        server.route("enquiry/auth01", this::auth01);
        server.route("enquiry/login01", this::login01);
        server.route("transaction/bio06", this::bio06);
        server.route("enquiry/logout01", this::logout01);
        server.route("transaction/mobltk01", this::mobltk01);
    }

    private void auth01(BackendServer.Call call) throws Exception {
        String loginId = call.field("loginid");
        if (loginId.isEmpty()) {
            call.refuse("E0001", "loginid missing");
            return;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        byte[] rnd = new byte[16];
        random.nextBytes(rnd);
        String sid = UUID.randomUUID().toString();
        E2eeSession session = new E2eeSession(loginId, generator.generateKeyPair(), hex(rnd));
        e2ee.put(sid, session);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("randomkey", session.randomKey);
        body.put("publickey", Base64.getEncoder().encodeToString(session.keys.getPublic().getEncoded()));
        body.put("e2eesid", sid);
        body.put("hostid", Integer.toHexString(server.hashCode()));
        call.ok(body);
    }

    private void login01(BackendServer.Call call) throws Exception {
        E2eeSession session = e2ee.remove(call.field(F_SID));
        if (session == null || !session.loginId.equalsIgnoreCase(call.field(F_USER))) {
            call.refuse("E0002", "e2ee session unknown");
            return;
        }
        if (!server.captcha.check(call.field(F_CAPKEY), call.field(F_CAPVALUE))) {
            call.refuse("E0003", "captcha wrong");
            return;
        }
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, session.keys.getPrivate());
            plain = new String(cipher.doFinal(Base64.getDecoder().decode(call.field(F_SECRET))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            call.refuse("E0004", "e2ee data invalid");
            return;
        }
        Accounts.Account account = server.accounts.byLoginId(session.loginId);
        if (account == null || account.failedLogins >= MAX_FAILED) {
            call.refuse("E0005", account == null ? "login id or password wrong" : "account locked");
            return;
        }
        if (!plain.startsWith(session.randomKey) || !plain.substring(session.randomKey.length()).equals(account.password)) {
            account.failedLogins++;
            call.refuse("E0005", "login id or password wrong");
            return;
        }
        account.failedLogins = 0;
        String clientId = UUID.randomUUID().toString();
        sessions.put(clientId, account);
        String state = call.field(F_STATE);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("pwdexpired", "N");
        body.put("showtc", "N");
        body.put("clientid", clientId);
        body.put("showestatement", "N");
        body.put("fioId", account.boundDevice == null ? "" : account.clientNo);
        body.put("devicebindingflag", account.boundDevice != null && account.boundDevice.equals(state) ? BIND_FIO
                : account.mobile.isEmpty() ? BIND_WEB : BIND_DIALOG);
        body.put("mobile", mask(account.mobile));
        call.ok(body);
    }

    private void bio06(BackendServer.Call call) throws IOException {
        Accounts.Account account = server.accounts.byDevice(call.field(F_BIO_STATE));
        boolean on = account != null && account.fingerprint;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("fiostatus", on ? FIO_ON : "N");
        body.put("authType", on ? "FP" : "");
        body.put("fingerprintbtn", on ? FINGER_ON : "N");
        call.ok(body);
    }

    private void logout01(BackendServer.Call call) throws IOException {
        if (sessions.remove(call.field("clientid")) == null) {
            call.refuse("E0006", "not signed in");
            return;
        }
        call.ok(new LinkedHashMap<>());
    }

    private void mobltk01(BackendServer.Call call) throws IOException {
        byte[] rnd = new byte[24];
        random.nextBytes(rnd);
        String token = hex(rnd);
        ssoTokens.put(token, call.field("actiontype"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("token", token);
        call.ok(body);
    }

    static String mask(String text) {
        if (text.length() <= 4) return text;
        return "*".repeat(text.length() - 4) + text.substring(text.length() - 4);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
