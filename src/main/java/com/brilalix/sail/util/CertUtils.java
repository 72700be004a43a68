package com.brilalix.sail.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * X.509 helpers of the certificate store and the trust manager.
 */
public abstract class CertUtils {

  public static X509Certificate parseCertificate(byte[] encoded) throws CertificateException {
    return (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(encoded));
  }

  /**
   * Reads a DER or PEM certificate from the app's assets.
   */
  public static X509Certificate loadCertificate(Context context, String assetPath)
      throws IOException, CertificateException {
    try (InputStream in = context.getAssets().open(assetPath)) {
      return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
    }
  }

  /**
   * The host a certificate is stored under: the common name of its subject, or the whole subject
   * name when it has none.
   */
  public static String certificateKey(X509Certificate certificate) {
    String subject = certificate.getSubjectX500Principal().getName();
    for (String part : subject.split(",")) {
      if (part.trim().regionMatches(true, 0, "CN=", 0, 3)) {
        return part.trim().substring(3);
      }
    }
    return subject;
  }

  /**
   * The peer host of a TLS socket during its handshake, else the host of its address.
   */
  public static String getHost(Socket socket) {
    if (socket == null) {
      return null;
    }
    if (socket instanceof SSLSocket) {
      SSLSession session = ((SSLSocket) socket).getHandshakeSession();
      if (session != null && session.getPeerHost() != null) {
        return session.getPeerHost();
      }
    }
    return socket.getInetAddress() == null ? null : socket.getInetAddress().getHostName();
  }

  /**
   * True when the MD5 digest of the certificate equals that of one of the stored ones.
   */
  public static boolean matchCertificate(Collection<X509Certificate> stored, X509Certificate certificate)
      throws NoSuchAlgorithmException {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(certificate.getEncoded());
      for (X509Certificate candidate : stored) {
        if (MessageDigest.isEqual(digest,
            MessageDigest.getInstance("MD5").digest(candidate.getEncoded()))) {
          return true;
        }
      }
    } catch (CertificateEncodingException e) {
      return false;
    }
    return false;
  }
}
