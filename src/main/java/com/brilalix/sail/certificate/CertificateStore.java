package com.brilalix.sail.certificate;

import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * The certificate holding storing.
 */
public interface CertificateStore {
    /**
     * Put the hostname and its certificates.
     *
     * @param hostname    hostname
     * @param alias       certificate alias
     * @param certificate certificate
     */
    void put(String hostname, String alias, X509Certificate certificate);

    /**
     * Get all certificates.
     */
    Map getAll();

    /**
     * Remove all storing certificates.
     */
    void clear();

    /**
     * Get the certificates by hostname.
     *
     * @param hostname hostname
     */
    Map getCertificatesByKey(String hostname);

    /**
     * Remove the key and its certificate.
     */
    void remove(String hostname);
}
