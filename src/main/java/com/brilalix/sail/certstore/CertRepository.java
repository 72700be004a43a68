package com.brilalix.sail.certstore;

import com.brilalix.sail.certificate.CertificateStore;

import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory certificate store: hostname to (alias to certificate).
 */
public class CertRepository implements CertificateStore {
  public final Map<String, Map<String, X509Certificate>> certs = new ConcurrentHashMap<>();

  @Override
  public void put(String hostname, String alias, X509Certificate certificate) {
    Map<String, X509Certificate> forHost = certs.get(hostname);
    if (forHost == null) {
      forHost = new ConcurrentHashMap<>();
      Map<String, X509Certificate> existing = certs.putIfAbsent(hostname, forHost);
      if (existing != null) {
        forHost = existing;
      }
    }
    forHost.put(alias, certificate);
  }

  @Override
  public Map getAll() {
    return certs;
  }

  @Override
  public void clear() {
    certs.clear();
  }

  @Override
  public Map getCertificatesByKey(String hostname) {
    return certs.get(hostname);
  }

  @Override
  public void remove(String hostname) {
    certs.remove(hostname);
  }
}
