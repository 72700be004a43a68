package com.brilalix.sail.download;

import android.util.Base64;

import com.brilalix.cert.SailCert;
import com.brilalix.sail.certificate.CertificateManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches server certificates for the certificate manager. A certificate list is a JSON object
 * mapping each host to an array of Base64 DER certificates; each one is stored under its host with
 * its index as alias.
 */
public class CertDownloader {
  public static CertDownloader instance;
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * The download address the query step found; without one the configured address is used.
   */
  public volatile String downloadUrl;

  public interface DownloadCallback {
    void onSuccess(Map certs);

    void onFailure(Exception e);
  }

  public static synchronized CertDownloader getInstance() {
    if (instance == null) {
      instance = new CertDownloader();
    }
    return instance;
  }

  /**
   * Downloads the whole list in the background and reports the stored certificates by host.
   */
  public void batchDownload(final String url, final DownloadCallback callback) {
    executor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          callback.onSuccess(store(fetch(url)));
        } catch (Exception e) {
          callback.onFailure(e);
        }
      }
    });
  }

  /**
   * Asks the configured query address for the current download address (the plain body).
   */
  public void queryDownloadUrl() throws IOException {
    String body = fetch(SailCert.getInstance().getCertConfig().getCode()).trim();
    if (!body.isEmpty()) {
      downloadUrl = body;
    }
  }

  /**
   * Downloads the certificates of one host on the calling thread. Failures leave the store as it
   * was.
   */
  public void downloadCertsForHost(String host) {
    String base = downloadUrl;
    if (base == null && SailCert.getInstance().getCertConfig() != null) {
      base = SailCert.getInstance().getCertConfig().getUrl();
    }
    if (base == null || base.isEmpty()) {
      return;
    }
    try {
      String url = base + (base.contains("?") ? "&" : "?") + "host=" + URLEncoder.encode(host, "UTF-8");
      store(fetch(url));
    } catch (Exception e) {
      // no certificates for the host
    }
  }

  public final Map<String, Map<String, X509Certificate>> store(String body) throws Exception {
    Map<String, Map<String, X509Certificate>> result = new HashMap<>();
    Map<String, Map<String, byte[]>> pending = new HashMap<>();
    JSONObject json = new JSONObject(body);
    Iterator<String> hosts = json.keys();
    while (hosts.hasNext()) {
      String host = hosts.next();
      JSONArray list = json.getJSONArray(host);
      Map<String, X509Certificate> forHost = new HashMap<>();
      Map<String, byte[]> bytesForHost = new HashMap<>();
      for (int i = 0; i < list.length(); i++) {
        byte[] der = Base64.decode(list.getString(i), Base64.DEFAULT);
        forHost.put(String.valueOf(i), com.brilalix.sail.util.CertUtils.parseCertificate(der));
        bytesForHost.put(String.valueOf(i), der);
      }
      result.put(host, forHost);
      pending.put(host, bytesForHost);
    }
    for (Map.Entry<String, Map<String, byte[]>> entry : pending.entrySet()) {
      for (Map.Entry<String, byte[]> cert : entry.getValue().entrySet()) {
        CertificateManager.getInstance().addCertificateBytes(entry.getKey(), cert.getKey(), cert.getValue());
      }
    }
    return result;
  }

  public static String fetch(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      if (connection.getResponseCode() / 100 != 2) {
        throw new IOException("HTTP " + connection.getResponseCode());
      }
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
          out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
      }
    } finally {
      connection.disconnect();
    }
  }
}
