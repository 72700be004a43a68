package com.brilalix.saillanguage;

import android.content.Context;

import com.brilalix.sail.module.AppConfig;
import com.brilalix.saillanguage.callback.SailLanguageCallback;
import com.brilalix.saillanguage.core.SailInitModule;
import com.brilalix.saillanguage.core.SailLanguageFetcher;
import com.brilalix.saillanguage.core.SailLanguagePkgDistributor;

/**
 * Entry point of the language package SDK: init merges the cached, built-in and remote module
 * metadata (SailInitModule); getLangPackage then serves one module's package
 * (SailLanguagePkgDistributor). Before init a request is answered with a failure.
 */
public class SailLanguage {
    private static final SailLanguage instance = new SailLanguage();

    private SailInitModule initModule;
    private SailLanguagePkgDistributor distributor;

    public static SailLanguage getInstance() {
        return instance;
    }

    public synchronized void init(Context context, AppConfig config, SailLanguageFetcher fetcher, SailLanguageCallback callback) {
        initModule = new SailInitModule(context, config, fetcher, callback);
        distributor = new SailLanguagePkgDistributor(context, config, initModule, fetcher);
        initModule.startInit();
    }

    public void getLangPackage(String moduleId, String language, SailLanguageCallback callback) {
        SailLanguagePkgDistributor current;
        synchronized (this) {
            current = distributor;
        }
        if (current == null) {
            callback.onResult(false, null);
            return;
        }
        current.getLangPackage(moduleId, language, callback);
    }
}
