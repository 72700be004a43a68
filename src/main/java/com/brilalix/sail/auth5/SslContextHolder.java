/*
 * Builds one SSLContext whose trust managers are backed by certificates read from an asset
 * directory, and hands it out through a lazily created singleton. The constructor fills an empty
 * KeyStore from matching asset files, builds trust managers from that store and initialises the
 * context without client keys. getInstance creates the holder under the class lock on first use.
 * The assets are read through FidoHolder's context, which must already be set.
 */
package com.brilalix.sail.auth5;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import decoder.StringDecoder;

public class SslContextHolder {
    public static SslContextHolder instance;
    public SSLContext sslContext;

    public SslContextHolder() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Initialize SSL context
        sslContext = SSLContext.getInstance(StringDecoder.decode(1216));

        // Create an empty key store
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store, so the platform's CA certificates are not part
        // of it.
        keyStore.load(null, null);

        // Initialize certificate factory
        CertificateFactory certificateFactory = CertificateFactory.getInstance(StringDecoder.decode(1217));

        AssetManager assetManager = FidoHolder.getContext().getAssets();

        // Iterate through the certificate assets directory
        String[] assets = assetManager.list(StringDecoder.decode(1218));
        for (int i = 0; i < assets.length; i++) {
            // The alias suffix is the index in the full listing, not a count of certificates. For
            // the listing [a, note, b] where a and b match, the aliases end in 0 and 2.
            String asset = assets[i];

            // Only names ending in either decoded suffix are parsed; other assets are ignored.
            if (asset.endsWith(StringDecoder.decode(1219)) || asset.endsWith(StringDecoder.decode(1220))) {
                // Only IOException is caught. A CertificateException from a file that opens but
                // does not parse escapes the constructor, and getInstance with it.
                try {
                    // Open the asset input stream
                    InputStream inputStream = assetManager.open(StringDecoder.decode(1218) + File.separator + asset);

                    // Generate certificate from input stream
                    Certificate certificate;
                    try {
                        certificate = certificateFactory.generateCertificate(inputStream);
                    } finally {
                        // Close input stream
                        if (inputStream != null) {
                            // The stream is closed in finally, so it is released even when parsing
                            // throws.
                            inputStream.close();
                        }
                    }

                    // Add certificate to key store
                    keyStore.setCertificateEntry(StringDecoder.decode(1221) + i, certificate);
                } catch (IOException e) {
                    // Unreadable assets are skipped
                }
            }
        }

        // Initialize trust managers
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // Trust managers built from this store consult only the asset certificates when checking
        // server chains.
        trustManagerFactory.init(keyStore);

        // Set trust managers for SSL context
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    public static synchronized SslContextHolder getInstance() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // If construction throws, instance stays null and the next call tries again.
        if (instance == null) {
            instance = new SslContextHolder();
        }
        return instance;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }
}
