/*
 * Checks TLS server certificates for a socket's host against certificates stored for that host.
 * The socket variant of checkServerTrusted first rejects an empty chain or an out-of-date leaf
 * certificate. It then looks up the host's stored certificates in CertificateManager, asks
 * CertDownloader to fetch them when none are stored, and accepts the chain if CertUtils matches
 * the leaf. Otherwise it falls back to the platform default trust manager. The two-argument and
 * SSLEngine variants skip the host lookup and go straight to the default manager.
 */
package com.brilalix.cert.check;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.brilalix.cert.exception.CertErrorCode;
import com.brilalix.cert.exception.CertException;
import com.brilalix.sail.certificate.CertificateManager;
import com.brilalix.sail.download.CertDownloader;
import com.brilalix.sail.util.AppLogger;
import com.brilalix.sail.util.CertUtils;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import decoder.StringDecoder;

@SuppressLint("CustomX509TrustManager")
public class CustomTrustManager extends X509ExtendedTrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            // With no socket there is no host to look up, so only the platform trust store
            // decides.
            getDefaultTrustManager().checkServerTrusted(chain, authType);
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            // Keystore and algorithm failures are wrapped so callers only ever see the
            // CertificateException the interface declares.
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        try {
            getDefaultTrustManager().checkServerTrusted(chain, authType);
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {

    }

    /**
     * Basic flow:
     * Check the validity of the server certificate,
     * get host,
     *      take the stored certificates of the host,
     *      download the certificates when none are stored,
     *      match the server certificate against them,
     * otherwise fall back to the system trust manager.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        AppLogger.info(StringDecoder.decode(19589), StringDecoder.decode(19590));
        // Rejecting a null or empty chain here comes before chain[0] is read.
        if (null == chain || chain.length == 0) {
            throw new CertificateException(StringDecoder.decode(19591));
        }
        // Only the leaf certificate is checked for dates and matched against stored certificates.
        final X509Certificate cert = chain[0];
        //
        // 1. check date , cert not exceed the valid date
        //
        cert.checkValidity();
        // The host comes from the socket; if it is null or empty, a CertException with
        // HOST_IS_NULL is thrown.
        final String host = CertUtils.getHost(socket);
        if (TextUtils.isEmpty(host)) {
            throw new CertException(CertErrorCode.HOST_IS_NULL);
        }

        Map<String, X509Certificate> c = CertificateManager.getInstance().findCertificates(host);
        // A download is triggered only when nothing is stored; the lookup is then repeated so
        // certificates the download placed in the manager are seen.
        if(null == c || c.isEmpty()){
            //do server updated
            CertDownloader.getInstance().downloadCertsForHost(host);
        }
        //update to cert manager
        c = CertificateManager.getInstance().findCertificates(host);
        // A non-empty stored set without a match does not reject the chain; control falls through
        // to the default trust manager.
        if(null != c && !c.isEmpty()){
            boolean isVerified = false;
            try {
                isVerified = CertUtils.matchCertificate(c.values(), cert);
            } catch (NoSuchAlgorithmException e) {
                throw new CertException(CertErrorCode.GET_MD5_EXCEPTION);
            }
            if(isVerified){
                return;
            }
        }

        // Any failure from the default manager, including an untrusted chain, surfaces as a
        // CertException with the GET_MD5_EXCEPTION code.
        try {
            X509TrustManager trustManager = getDefaultTrustManager();
            trustManager.checkServerTrusted(chain, authType);
            return;
        } catch (Exception e) {
            throw new CertException(CertErrorCode.GET_MD5_EXCEPTION);
        }

    }

    /**
     * Each call builds a new factory; init with a null KeyStore uses the platform's default trust
     * store, and the first X509TrustManager found is returned.
     */
    public static X509TrustManager getDefaultTrustManager() throws KeyStoreException, NoSuchAlgorithmException {

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);

        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                X509TrustManager trustManager = (X509TrustManager) tm;
                return trustManager;
            }
        }
        // Reached only if the factory supplies no X509TrustManager.
        throw new IllegalStateException(StringDecoder.decode(19588));
    }
}
