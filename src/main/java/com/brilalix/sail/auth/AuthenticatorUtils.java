package com.brilalix.sail.auth;

import com.brilalix.sail.certificate.CertificateManager;
import com.qualevik.sdk.authenticator.Authenticator;

import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * Static helpers shared by several callers.
 */
public abstract class AuthenticatorUtils {

  /**
   * Takes the new certificates a certificate check reported (host to alias to certificate) into
   * the certificate manager. Other data is ignored.
   */
  public static void handleResult(Object data) {
    if (!(data instanceof Map)) {
      return;
    }
    for (Map.Entry<?, ?> host : ((Map<?, ?>) data).entrySet()) {
      if (host.getValue() instanceof Map) {
        for (Map.Entry<?, ?> cert : ((Map<?, ?>) host.getValue()).entrySet()) {
          if (cert.getValue() instanceof X509Certificate) {
            CertificateManager.getInstance().addCertificate(String.valueOf(host.getKey()),
                String.valueOf(cert.getKey()), (X509Certificate) cert.getValue());
          }
        }
      }
    }
  }

  /**
   * Removes what the authenticator keeps in its store; a null authenticator is skipped.
   */
  public static void release(Authenticator authenticator) {
    if (authenticator != null) {
      authenticator.release();
    }
  }

  /**
   * True when the authenticator exists, is enabled and ready for use.
   */
  public static boolean validate(Authenticator authenticator) {
    return authenticator != null && authenticator.isEnabled() && authenticator.isReady();
  }
}
