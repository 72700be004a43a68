package com.brilalix.sail.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.CookieManager;

import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.network2.HttpClientFactory;
import com.brilalix.sail.network2.WebViewCookieJar;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkHelpersTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // a host that sets a session cookie on a request without one and echoes the cookie it is sent
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/session", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie == null) {
                exchange.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/");
            }
            reply(exchange, cookie == null ? "none" : cookie);
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        Application app = RuntimeEnvironment.getApplication();
        AppHelper.INSTANCE.init(app, false, "test");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String get(OkHttpClient client, String url) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void clientsShareWebViewCookiesAndTimeouts() throws Exception {
        OkHttpClient first = HttpClientFactory.INSTANCE.buildHttpClient(12, true);
        assertTrue(first.cookieJar() instanceof WebViewCookieJar);
        assertEquals(12_000, first.connectTimeoutMillis());
        assertEquals(3, first.interceptors().size());

        assertEquals("none", get(first, base + "/session"));
        assertTrue(CookieManager.getInstance().getCookie(base + "/session").contains("sid=abc123"));

        // a second client (another timeout) sends the cookie the first one received
        OkHttpClient second = HttpClientFactory.INSTANCE.buildHttpClient(60, false);
        assertEquals(60_000, second.readTimeoutMillis());
        assertEquals("sid=abc123", get(second, base + "/session"));
    }
}
