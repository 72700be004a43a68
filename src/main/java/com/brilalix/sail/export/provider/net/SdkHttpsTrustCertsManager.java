package com.brilalix.sail.export.provider.net;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Sets the TLS socket factory on the HTTPS connections the container opens itself, once the
 * app's NetSettingProvider has let the connection through.
 */
public class SdkHttpsTrustCertsManager {
    private static SdkHttpsTrustCertsManager instance;
    private final NetSettingProvider provider;

    private SdkHttpsTrustCertsManager(NetSettingProvider provider) {
        this.provider = provider;
    }

    public static synchronized SdkHttpsTrustCertsManager getInstance(NetSettingProvider provider) {
        if (instance == null || instance.provider != provider) {
            instance = new SdkHttpsTrustCertsManager(provider);
        }
        return instance;
    }

    public void setConnectionSSLSocketFactory(HttpsURLConnection connection) {
        try {
            connection.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
