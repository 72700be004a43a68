package com.brilalix.sail.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.brilalix.cert.SailCert;
import com.brilalix.network.config.VerificationType;
import com.brilalix.network.exception.ExChangeKeyException;
import com.brilalix.sail.download.DownloadListener;
import com.brilalix.sail.verification.VerificationConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import decoder.StringDecoder;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client (SailClientHolder) against a local server that answers with what it
 * received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeClientTest {
    private HttpServer server;
    private String base;
    private final AtomicReference<String> lastContentType = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            lastContentType.set(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] answer = ("received " + body.size()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        SailCert.getInstance().init(app, null);
        SailClientHolder.getInstance().init(app, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void uploadSendsFilesAsMultipartAndReportsProgressAndResult() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[3000]);
        }
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger code = new AtomicInteger();
        AtomicReference<String> message = new AtomicReference<>();
        AtomicReference<Call> call = new AtomicReference<>();
        long[] progress = new long[2];
        Map<String, Object> params = new HashMap<>();
        params.put("kind", "doc");
        SailClientHolder.getInstance().upload(base + "/upload", Collections.singletonMap("X-Trace", "1"),
                params, Collections.singletonList(file), new DownloadListener() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        progress[0] = downloaded;
                        progress[1] = total;
                    }

                    @Override
                    public void onRequestTask(Call c) {
                        call.set(c);
                    }

                    @Override
                    public void onResult(int c, String m) {
                        code.set(c);
                        message.set(m);
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(200, code.get());
        assertNotNull(call.get());
        assertTrue(lastContentType.get().startsWith("multipart/form-data"));
        assertTrue(Long.parseLong(message.get().substring("received ".length())) > 3000);
        assertEquals(3000, progress[0]);
        assertEquals(3000, progress[1]);
    }

    @Test
    public void markedRequestWaitsForKeyExchangeAndFailsWithItsError() throws Exception {
        OkHttpClient client = SailClientHolder.getInstance().createClient(new VerificationConfig.Builder()
                .verificationType(VerificationType.SKIP).enabled(true).build());
        Request marked = new Request.Builder().url(base + "/api")
                .header(StringDecoder.decode(12812), StringDecoder.decode(12814)).build();
        try {
            client.newCall(marked).execute();
            fail("the key exchange has no configuration, so the request must fail");
        } catch (ExChangeKeyException expected) {
            // three failed exchanges end the wait with the exchange's own error
        }
    }

    @Test
    public void clientRulesAndInitPreconditions() throws Exception {
        // A builder left at its defaults gives zero timers, which become 60 seconds.
        OkHttpClient plain = SailClientHolder.getInstance().createClient(new VerificationConfig.Builder().build());
        assertEquals(60000, plain.connectTimeoutMillis());
        assertEquals(60000, plain.writeTimeoutMillis());
        try (Response response = plain.newCall(new Request.Builder().url(base + "/x").build()).execute()) {
            assertEquals("received 0", response.body().string());
        }
        // An enabled client passes only requests carrying the expected request-check header.
        OkHttpClient checked = SailClientHolder.getInstance().createClient(new VerificationConfig.Builder()
                .verificationType(VerificationType.SKIP).enabled(true).countdownSeconds(5).build());
        assertEquals(5000, checked.connectTimeoutMillis());
        try (Response response = checked.newCall(new Request.Builder().url(base + "/y")
                .header(StringDecoder.decode(17293), StringDecoder.decode(17295)).build()).execute()) {
            assertEquals(200, response.code());
        }
        try {
            checked.newCall(new Request.Builder().url(base + "/z").build()).execute();
            fail("an unchecked request must not go out");
        } catch (NullPointerException expected) {
        }
        // init refuses to run before the certificate holder is initialised.
        SailCert.getInstance().getHasInited().set(false);
        try {
            new SailClientHolder().init(RuntimeEnvironment.getApplication(), null);
            fail();
        } catch (IllegalStateException expected) {
        }
        // Verification needs init's context.
        try {
            new SailClientHolder().createClient(new VerificationConfig());
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
