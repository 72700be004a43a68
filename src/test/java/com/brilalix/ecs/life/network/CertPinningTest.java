package com.brilalix.ecs.life.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.brilalix.cert.check.CustomTrustManager;
import com.brilalix.sail.certificate.CertificateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.BackendServer;

/** Job 10: certificate pinning - CustomTrustManager trusts the stand-in server's own certificate once it is stored for the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertPinningTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startTls(0);
        CertificateManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        server.close();
        CertificateManager.getInstance().clear();
    }

    private Response post(String path) throws Exception {
        CustomTrustManager trustManager = new CustomTrustManager();
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[]{trustManager}, null);
        OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(tls.getSocketFactory(), trustManager).build();
        RequestBody empty = RequestBody.create(new byte[0], MediaType.parse("application/x-www-form-urlencoded"));
        return client.newCall(new Request.Builder().url(server.baseUrl() + path).post(empty).build()).execute();
    }

    @Test
    public void pinnedCertificateIsTrusted() throws Exception {
        CertificateManager.getInstance().addCertificate("127.0.0.1", "stub", server.certificate());
        try (Response response = post("enquiry/mis01/impnews")) {
            assertEquals(200, response.code());
        }
    }

    @Test
    public void unpinnedSelfSignedCertificateIsRefused() throws Exception {
        try (Response response = post("enquiry/mis01/impnews")) {
            fail("handshake should fail, got " + response.code());
        } catch (SSLHandshakeException expected) {
            // the system trust store does not know the stand-in's certificate
        }
    }
}
