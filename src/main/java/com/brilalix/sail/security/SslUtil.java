/*
 * Installs a caller-supplied X509TrustManager into an OkHttp builder through an SSLContext whose
 * protocol name comes from StringDecoder.
 */
package com.brilalix.sail.security;

import com.brilalix.sail.util5.LogUtils;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import decoder.StringDecoder;

import okhttp3.OkHttpClient;

public abstract class SslUtil {
    public static void applyTrustManager(X509TrustManager trustManager, OkHttpClient.Builder httpClientBuilder) {
        SSLSocketFactory socketFactory = null;
        try {
            TrustManager[] trustManagers = {trustManager};
            SSLContext sslContext = SSLContext.getInstance(StringDecoder.decode(17415));
            // With null key managers no client certificate is offered, and the given trust manager
            // alone decides which server certificates are accepted.
            sslContext.init(null, trustManagers, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            String message = StringDecoder.decode(17416) + e.toString();
            LogUtils.logError(StringDecoder.decode(17417), message, new Object[0]);
        }
        // If building the context failed, the error has been logged and the builder keeps its
        // default socket factory.
        if (socketFactory != null) {
            httpClientBuilder.sslSocketFactory(socketFactory, trustManager);
        }
    }

    /**
     * Returns true on every call.
     */
    public static boolean isEnabled() {
        return true;
    }
}
