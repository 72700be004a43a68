/*
 * Builds an SSLContext whose peer checks rest entirely on the one TrustManager passed in, with no
 * key managers and a new SecureRandom.
 */
package com.brilalix.sail.certificate;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import stringpool.StringDecoder;

public abstract class SslContexts {
    /**
     * Create ssl context
     */
    public static SSLContext createSslContext(TrustManager trustManager)
            throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance(StringDecoder.decode(20450));
        // With null key managers the context presents no client certificate of its own; only the
        // given trust manager decides whether a peer is accepted.
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        return sslContext;
    }
}
