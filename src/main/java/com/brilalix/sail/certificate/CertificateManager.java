package com.brilalix.sail.certificate;

import android.content.Context;

import com.brilalix.cert.SailCert;
import com.brilalix.sail.certutil.HostnameMatcher;
import com.brilalix.sail.certstore.CertRepository;
import com.brilalix.sail.util.AppLogger;
import com.brilalix.sail.util.CertUtils;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;

import stringpool.StringDecoder;

/**
 * Singleton that keeps certificates in a CertRepository, keyed by the value returned from
 * CertUtils.certificateKey or by the hostname callers pass in.
 */
public class CertificateManager {
    public static CertificateManager instance;
    public final CertificateStore store = new CertRepository();

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static CertificateManager getInstance() {
        if (instance == null) {
            synchronized (CertificateManager.class) {
                if (instance == null) {
                    instance = new CertificateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Remove all certificates
     */
    public void clear() {
        store.clear();
    }

    /**
     * Load certificates from files in an assets folder
     *
     * @param context context used to list the assets
     * @param path    asset subdirectory containing the certificate files
     */
    public void loadCertificatesFromAssets(Context context, String path)
            throws IOException, CertificateException {
        String message = StringDecoder.decode(20199) + path;
        String tag = StringDecoder.decode(20200);
        AppLogger.info(tag, message);

        // AssetManager.list can return null, and then nothing is loaded.
        String[] certFiles = context.getAssets()
                .list(path);
        if (certFiles != null) {
            for (String certFile : certFiles) {
                // A file that fails to load or parse is logged and skipped, so one bad file does
                // not stop the rest from loading.
                try {
                    // The given context is used only to list the files; each file is read through
                    // the SailCert context.
                    X509Certificate certificate = CertUtils.loadCertificate(SailCert.getInstance()
                            .getContext(), path + StringDecoder.decode(20201) + certFile);
                    // The store key comes from the certificate itself, not the file name, and
                    // every asset certificate gets the same fixed alias.
                    String hostname = CertUtils.certificateKey(certificate);
                    store.put(hostname, StringDecoder.decode(20202), certificate);

                } catch (Exception e) {
                    AppLogger.error(tag, e.getMessage());
                }
            }
        }
    }

    /**
     * Remove certificates of a specific host
     *
     * @param key the host
     */
    public void removeCertificate(String key) {
        store.remove(key);
    }

    /**
     * Add a certificate to the manager
     *
     * @param hostname    the host
     * @param alias       the certificate alias
     * @param certificate the certificate to add
     */
    public void addCertificate(String hostname, String alias, X509Certificate certificate) {
        store.put(hostname, alias, certificate);
    }

    /**
     * Add a certificate to the manager
     *
     * @param hostname    the host
     * @param alias       the certificate alias
     * @param certificate the encoded certificate to add
     */
    public void addCertificateBytes(String hostname, String alias, byte[] certificate)
            throws CertificateException {
        // A CertificateException from parsing propagates, and nothing is stored.
        X509Certificate x509Cert = CertUtils.parseCertificate(certificate);
        store.put(hostname, alias, x509Cert);
    }


    /**
     * Return all certificates
     */
    public Map getCertificates() {
        return store.getAll();
    }

    /**
     * Find certificates corresponding to the given hostname
     *
     * @param hostname the host
     */
    public Map findCertificates(String hostname) {
        // An exact key match wins and is returned as is.
        Map certificates = store.getCertificatesByKey(hostname);
        if (certificates != null) {
            return certificates;
        }

        // Pattern matching runs only for hostnames containing a fixed marker. The first key in
        // getAll's iteration order that HostnameMatcher accepts is used, so with several matching
        // keys the result depends on that order. Returns null when nothing matches.
        if (hostname.contains(StringDecoder.decode(20203))) {
            for (String key : (Set<String>) store.getAll()
                    .keySet()) {
                if (HostnameMatcher.matches(hostname, key)) {
                    return store.getCertificatesByKey(key);
                }
            }
        }
        return null;
    }
}
