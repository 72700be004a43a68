/*
 * Decides whether a certificate names a host by scanning its subject alternative names for an
 * exact DNS-name match; a null or empty hostname counts as a match.
 */
package com.brilalix.sail.ve;

import android.util.Log;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import strings.StringDecoder;

/**
 * 说明：按证书的DNS主题备用名称匹配主机名；未提供主机名时视为匹配。
 */
public class AltNameHostnameMatcher implements HostnameMatcher {
    @Override
    public boolean matches(X509Certificate certificate, String hostnameCheck) throws CertificateParsingException {
        String sTag = StringDecoder.decode(865);
        if (hostnameCheck != null && hostnameCheck.length() > 0) {
            Log.d(sTag, StringDecoder.decode(866) + hostnameCheck);
            // This is null when the certificate has no such extension, and the method then falls
            // through to false.
            Collection hostnames = certificate.getSubjectAlternativeNames();
            if (hostnames != null) {
                for (Iterator i = hostnames.iterator(); i.hasNext(); ) {
                    List item = (List) i.next();
                    Integer type = (Integer) item.get(0);
                    // Each entry is a two-item list of type and value; type 2 is the dNSName kind,
                    // whose value is a String.
                    if (type == 2) {
                        String hostnameCert = (String) item.get(1);
                        // The comparison is exact and case-sensitive with no wildcard handling, so
                        // a wildcard entry matches only identical text.
                        if (hostnameCert.equals(hostnameCheck)) {
                            Log.d(sTag, StringDecoder.decode(867));
                            return true;
                        }
                    }
                }
            }
            Log.d(sTag, StringDecoder.decode(868));
            return false;
        }
        // Reached only for a null or empty hostname; it logs a warning and accepts the
        // certificate.
        Log.w(sTag, StringDecoder.decode(869));
        return true;
    }
}
