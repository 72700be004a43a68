/*
 * Holds the application context and builds OkHttpClient instances from a VerificationConfig,
 * recording each built client with its config in the clients map. init must run first with a
 * non-null context, after SslUtil is enabled and SailCert is initialized. Until then, createClient
 * throws IllegalStateException for an enabled config. Each client gets timeouts, an optional
 * cookie jar and the config's interceptors. It also gets the key-exchange interceptors when
 * enabled, and a trust manager chosen by the verification type.
 */
package com.brilalix.sail.exchange;

import android.content.Context;

import com.brilalix.cert.SailCert;
import com.brilalix.cert.check.CustomTrustManager;
import com.brilalix.network.config.VerificationType;
import com.brilalix.sail.verification.ConfigSource;
import com.brilalix.sail.verification.VerificationConfig;
import com.brilalix.sail.download.DownloadListener;
import com.brilalix.sail.security.RequestInterceptor;
import com.brilalix.sail.security.SslUtil;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import decoder.StringDecoder;

public class SailClientHolder {
  public static volatile SailClientHolder instance;
  public static boolean initialized;

  public AtomicBoolean initFlag = new AtomicBoolean(false);
  public Context context;
  public OkHttpClient defaultClient = null;
  public ConcurrentHashMap<OkHttpClient, VerificationConfig> clients;

  static {
    // Runs once when the class loads, before any decode call made from this class's methods.
    StringDecoder.init(SailClientHolder.class, 367);
  }

  public SailClientHolder() {
    clients = new ConcurrentHashMap<OkHttpClient, VerificationConfig>();
  }

  public static SailClientHolder getInstance() {
    if (instance == null) {
      synchronized (SailClientHolder.class) {
        if (instance == null) {
          instance = new SailClientHolder();
        }
      }
    }
    return instance;
  }

  public static boolean isInitialized() {
    return getInstance().initFlag.get();
  }

  public OkHttpClient createClient(VerificationConfig verificationConfig) {
    // 如果 config 为 null，使用默认配置
    if (verificationConfig == null) {
      verificationConfig = new VerificationConfig();
    }
    if (verificationConfig.isEnabled()) {
      getDefaultConfig();
      if (context == null) {
        throw new IllegalStateException(StringDecoder.decode(12675));
      }
    }

    // Countdown seconds set the connect timeout, and resend seconds set both the read and write
    // timeouts. A value of 0 or less falls back to 60, so a config with 0 and 15 gives a 60s
    // connect timeout and 15s read and write timeouts.
    long connectTimeout = verificationConfig.getCountdownSeconds();
    long writeTimeout = verificationConfig.getResendSeconds();

    if (connectTimeout <= 0) connectTimeout = 60;
    if (writeTimeout <= 0) writeTimeout = 60;

    OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(writeTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS);
    if (verificationConfig.getValidator() != null) {
      builder.cookieJar(verificationConfig.getValidator());
    }
    if (verificationConfig.getCheckers() != null) {
      // OkHttp runs application interceptors in the order they were added, so the config's
      // checkers see each request before the key-exchange and request interceptors.
      for (Interceptor checker : verificationConfig.getCheckers()) {
        builder.addInterceptor(checker);
      }
    }
    if (verificationConfig.isEnabled()) {
      builder.addInterceptor(new KeyExchangeInterceptor());
      builder.addInterceptor(new RequestInterceptor());
    }

    // CUSTOM installs CustomTrustManager, SKIP installs the platform default trust manager, and
    // any other type keeps OkHttp's own default.
    if (verificationConfig.getVerificationType() == VerificationType.CUSTOM) {
      SslUtil.applyTrustManager(new CustomTrustManager(), builder);
    } else if (verificationConfig.getVerificationType() == VerificationType.SKIP) {
      SslUtil.applyTrustManager(platformTrustManager(), builder);
    }
    OkHttpClient build = builder.build();
    clients.put(build, verificationConfig);
    return build;
  }

  private static X509TrustManager platformTrustManager() {
    try {
      TrustManagerFactory factory =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the system's default trust store; the first
      // X509TrustManager it offers is returned.
      factory.init((KeyStore) null);
      for (TrustManager trustManager : factory.getTrustManagers()) {
        if (trustManager instanceof X509TrustManager) {
          return (X509TrustManager) trustManager;
        }
      }
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
    throw new IllegalStateException();
  }

  public ConfigSource getDefaultConfig() {
    return null;
  }

  public AtomicBoolean getInitFlag() {
    return initFlag;
  }

  /**
   * 初始化 SailClientHolder
   * 注意：必须在 SailCert 初始化及 SslUtil 启用之后调用
   */
  public void init(Context context, ConfigSource defaultConfig) {
    if (context == null) {
      throw new IllegalStateException(StringDecoder.decode(12678));
    }
    
    if (!SslUtil.isEnabled()) {
      throw new IllegalStateException(StringDecoder.decode(12677));
    }
    
    if (!SailCert.getInstance().getHasInited().get()) {
      throw new IllegalStateException(StringDecoder.decode(12676));
    }
    
    this.context = context;
    // The flag is set only after all three checks pass, so isInitialized reports true only for a
    // completed init.
    initFlag.set(true);
  }


  public void upload(String url, Map<String, String> headers, Map<String, Object> requestParams, List<File> files, DownloadListener listener) {
    UploadHelper.uploadFiles(url, headers, requestParams, files, listener);
  }
}
