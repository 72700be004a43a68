/*
 * Stand-in for the app's back end (the real one can't be had). Test scope, JDK only: an HTTP
 * server on 127.0.0.1 that holds accounts and computes each answer from the request. One class
 * per API area; each registers its paths here. Answers use the app's envelope
 * {respBody, respHeader, respError}; where the app compares a code with one of its hidden
 * strings, the same token is taken from the string stand-in.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer implements AutoCloseable {
    /** Return code the app's repositories take as success. */
    public static final String OK = strings.StringDecoder.decode(10476);
    /** Header status the app's respHeaders takes as not failed. */
    public static final String STATUS_OK = strings.StringDecoder.decode(2884);

    public interface Handler {
        void handle(Call call) throws Exception;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    public final Accounts accounts = new Accounts();
    public final CaptchaApi captcha = new CaptchaApi(this);
    public final PreLoginApi preLogin = new PreLoginApi(this);
    public final LoginApi login = new LoginApi(this);
    public final RegApi reg = new RegApi(this);
    public final JsRequestApi js = new JsRequestApi(this);
    public final AppCheckApi appCheck = new AppCheckApi(this);
    public final FioApi fio = new FioApi(this);

    private HttpServer http;
    private X509Certificate certificate;

    /** Starts on 127.0.0.1 with a free port (or the given one when not 0). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        return server.serve();
    }

    /** The same over TLS, with a fresh self-signed certificate for 127.0.0.1 (made by the JDK's keytool). */
    public static BackendServer startTls(int port) throws Exception {
        BackendServer server = new BackendServer();
        Path dir = Files.createTempDirectory("stubserver");
        Path store = dir.resolve("server.p12");
        char[] pass = "stubserver".toCharArray();
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "stubserver",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1").redirectErrorStream(true).start();
        keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keyStore.load(in, pass);
        }
        server.certificate = (X509Certificate) keyStore.getCertificate("server");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.http = https;
        return server.serve();
    }

    private BackendServer serve() {
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    /** The TLS certificate (null for plain HTTP). */
    public X509Certificate certificate() {
        return certificate;
    }

    public String baseUrl() {
        return (certificate == null ? "http" : "https") + "://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            String path = call.path;
            Handler handler = routes.get(path);
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (handler == null && e.getKey().endsWith("*") && path.startsWith(e.getKey().substring(0, e.getKey().length() - 1))) {
                    handler = e.getValue();
                }
            }
            if (handler == null) handler = js::handle;
            handler.handle(call);
        } catch (Exception e) {
            if (!call.replied) call.systemError("500", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** One request: its path, query and body fields, and the reply. */
    public static final class Call {
        final HttpExchange exchange;
        public final String path;
        public final String method;
        public final String body;
        public final Map<String, String> fields = new LinkedHashMap<>();
        boolean replied;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            this.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.trim().startsWith("{")) fields.putAll(Json.readFlat(body));
            else if (type == null || type.contains("form")) parseForm(body);
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String field(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        public String baseUrl() {
            return (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
                    + exchange.getRequestHeaders().getFirst("Host") + "/";
        }

        /** A business answer: the body's fields with the success code. */
        public void ok(Map<String, Object> respBody) throws IOException {
            respBody.put("returncode", OK);
            respBody.putIfAbsent("returnmsg", "");
            envelope(respBody, STATUS_OK, "", "");
        }

        /** A business refusal: the header is fine, the body carries the code and message. */
        public void refuse(String code, String message) throws IOException {
            Map<String, Object> respBody = new LinkedHashMap<>();
            respBody.put("returncode", code);
            respBody.put("returnmsg", message);
            envelope(respBody, STATUS_OK, "", "");
        }

        /** A failed request: the header says failed and respError tells why. */
        public void systemError(String code, String message) throws IOException {
            envelope(null, "F", code, message);
        }

        private void envelope(Map<String, Object> respBody, String status, String code, String message) throws IOException {
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("respBody", respBody);
            root.put("respHeader", Map.of("respStatus", status));
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("errCode", code);
            error.put("errMsg", message);
            root.put("respError", error);
            reply(200, "application/json; charset=utf-8", Json.write(root).getBytes(StandardCharsets.UTF_8));
        }

        public void reply(int status, String contentType, byte[] data) throws IOException {
            replied = true;
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
