package com.brilalix.sail.web;

import android.app.Application;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.common.language.SailLanguageEnum;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.export.SailHybridConfig;

import org.robolectric.RuntimeEnvironment;

/** Starts the web SDK the way the app's WebInitTask does, once per test JVM. */
final class WebSdk {
    static SailHybridConfig config;

    static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        // The container hides overlay windows over its pages; the manifest asks for this.
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.HIDE_OVERLAY_WINDOWS");
        if (config == null) {
            config = new SailHybridConfig.Builder().setEnv(SailHybridConfig.EnvType.UAT).setAppCode("webtest").setAppVersion("1.0")
                    .setLanguage(SailLanguageEnum.EN_US).setFontScale("1").setOpenJsapiAuth(false).build();
            SailHybrid.preInit(app, config);
            SailHybrid.init();
        }
        AppContext.setApplication(app);
        AppContext.setConfig(config);
        return app;
    }

    private WebSdk() {
    }
}
