/*
 * Singleton front for per-host X509 certificates, delegating storage to CertificateManager and
 * fetching to CertDownloader. init must run first: it stores the context and ResultInfo config,
 * loads bundled certificates from the asset named in the config, queries the download URL on a
 * background thread when the config has a code, starts a batch download when it has a URL, and
 * then marks itself initialised. The lookup and delete methods pass straight through to the
 * certificate manager. batchDownloadCerts and queryCertsDownloadUrl both read the config that init
 * stored.
 */
package com.brilalix.cert;

import android.content.Context;
import android.text.TextUtils;

import com.brilalix.sail.certificate.CertificateManager;
import com.brilalix.sail.download.CertDownloader;
import com.brilalix.sail.download.CertDownloader.DownloadCallback;
import com.brilalix.sail.model4.ResultInfo;
import com.brilalix.sail.util.AppLogger;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import decoder.StringDecoder;

public class SailCert {
    // assigned by the constant loader in the static block
    public static final String TAG = null;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SailCert _instance;

    static {
        StringDecoder.loadConstants(SailCert.class, 415);
    }

    private SailCert() {

    }

    private Context context;
    private ResultInfo certConfig;
    /**
     * Set to true only at the end of init and never reset here; the getter hands out the same
     * AtomicBoolean.
     */
    private AtomicBoolean hasInited = new AtomicBoolean(false);


    /**
     * Throws IllegalStateException with a decoded message when the config is null, and otherwise
     * does nothing.
     */
    private void checkInitParam(ResultInfo certConfig) {
        if (certConfig == null) {
            throw new IllegalStateException(StringDecoder.decode(10346));
        }
    }


    public static SailCert getInstance() {
        // The outer check avoids locking once the instance exists; the inner check under the lock
        // stops two threads from both constructing one.
        if (_instance == null) {
            synchronized (SailCert.class) {
                if (_instance == null) {
                    _instance = new SailCert();
                }
            }
        }
        return _instance;
    }

    /**
     * Batch download all cert files
     */
    public void batchDownloadCerts(DownloadCallback callback) {
        // Without a config or URL, the callback's onFailure runs on the calling thread and no
        // download is started.
        if (certConfig == null || TextUtils.isEmpty(certConfig.getUrl())) {
            callback.onFailure(new Exception(StringDecoder.decode(10347)));
            return;
        }
        CertDownloader.getInstance().batchDownload(certConfig.getUrl(), callback);
    }

    public void deleteAllX509Cert() {
        CertificateManager.getInstance().clear();
    }

    public void deleteAllX509CertForHost(String host) {
        CertificateManager.getInstance().removeCertificate(host);
    }

    public Map<String, Map<String, X509Certificate>> getAllX509Cert() {
        return CertificateManager.getInstance().getCertificates();
    }

    public Map<String, X509Certificate> getAllX509CertForHost(String host) {
        return CertificateManager.getInstance().findCertificates(host);
    }

    public ResultInfo getCertConfig() {
        return certConfig;
    }

    public Context getContext() {
        return context;
    }

    public AtomicBoolean getHasInited() {
        return hasInited;
    }

    /**
     * Init cert manager
     * @param context       Context
     * @param certConfig    Cert parameter
     */
    public void init(Context context, ResultInfo certConfig) {
        // Only a null context is rejected; a null certConfig is accepted, skips all three loading
        // steps, and still marks init as done.
        if (context == null) {
            throw new IllegalStateException(StringDecoder.decode(10353));
        }

        String tag = StringDecoder.decode(10349);
        AppLogger.info(tag, StringDecoder.decode(10348)  + certConfig);
        // Stored before the steps below, because batchDownloadCerts and queryCertsDownloadUrl read
        // the certConfig field rather than the parameter.
        this.context = context;
        this.certConfig = certConfig;

        //1.loading certs
        if (certConfig != null && !TextUtils.isEmpty(certConfig.getName())) {
            // Asset-loading errors are logged rather than rethrown, so init still goes on to the
            // query and download steps.
            try {
                CertificateManager.getInstance().loadCertificatesFromAssets(context, certConfig.getName());
            } catch (CertificateException e) {
                AppLogger.error(tag, StringDecoder.decode(10351) + e.toString());
            } catch (IOException e) {
                AppLogger.error(tag, StringDecoder.decode(10350) + e.toString());
            }
        }

        if(certConfig != null && !TextUtils.isEmpty(certConfig.getCode())){
            //query cert download url
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    String tag = StringDecoder.decode(15546);
                    try {
                        queryCertsDownloadUrl();
                        AppLogger.info(tag, StringDecoder.decode(15547));
                    } catch (Exception e) {
                        AppLogger.error(tag, StringDecoder.decode(15548) + e.toString());
                    }
                }
            });
            executor.shutdown();
        }

        if(certConfig != null && !TextUtils.isEmpty(certConfig.getUrl())){
            //download all certs
            try {
                // Both outcomes are only logged; init does not act on the result of the batch
                // download.
                batchDownloadCerts(new DownloadCallback() {
                    @Override
                    public void onSuccess(Map certs) {
                        int size = certs == null ? 0 : certs.size();
                        AppLogger.info(StringDecoder.decode(15584), StringDecoder.decode(15583) + size);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        AppLogger.info(StringDecoder.decode(15586), StringDecoder.decode(15585) + e.toString());
                    }

                });
            } catch (Exception e) {
                AppLogger.error(tag, StringDecoder.decode(10350) + e.toString());
            }
        }
        AppLogger.info(tag, StringDecoder.decode(10352));
        // Reached even when loading from assets failed, since those errors are caught above.
        hasInited.set(true);
    }

    /**
     * Get the downloaded link of the certificate
     */
    public void queryCertsDownloadUrl() throws Exception {
        // Repeats the code check, so a direct call when no code is configured does nothing.
        if(certConfig != null && !TextUtils.isEmpty(certConfig.getCode())) {
            CertDownloader.getInstance().queryDownloadUrl();
        }
    }


}
