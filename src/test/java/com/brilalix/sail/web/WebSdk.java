package com.brilalix.sail.web;

import android.app.Application;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.common.language.SailLanguageEnum;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.export.SailHybridConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brilalix.sail.feature.container.SailRequest;
import com.brilalix.sail.feature.container.SailWebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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

    /** Opens an online page the way the app does and returns its started container activity. */
    static SailWebViewActivity openOnline(String url) {
        start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SailHybrid.startOnLinePage(host, new SailRequest.Builder().withUrl(url).build());
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<SailWebViewActivity> controller =
                Robolectric.buildActivity(SailWebViewActivity.class, next).setup();
        OPEN.add(controller);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<SailWebViewActivity>> OPEN = new java.util.ArrayList<>();

    /** Closes the pages tests opened, so their web views go back to the factory. */
    static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<SailWebViewActivity> c : OPEN) {
            c.pause().stop().destroy();
        }
        OPEN.clear();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private WebSdk() {
    }
}
