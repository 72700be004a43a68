package com.brilalix.ecs.life.widget.fio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brilalix.ecs.life.sail.RegisterJsApi;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.feature.jsbridge.SailJsInjectObject;
import com.brilalix.sail.launcher.SailLauncher;
import android.app.Activity;
import android.os.Looper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.brilalix.ecs.life.widget.fio.view.FIOActivity;
import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.SailWebViewActivity;
import com.brilalix.sail.util6.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import decoder.StringDecoder;

/**
 * The page's MFA flow API: by scenario it starts the FIO screen or drops the soft token's local state.
 */
@RunWith(RobolectricTestRunner.class)
public class FioJsApiTest {
    // The app's start as the page needs it: AppHelper, the font scale, the web container and its JS APIs
    static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.HIDE_OVERLAY_WINDOWS");
        AppHelper.INSTANCE.init(app, false, "test");
        SessionInfo.getInstance().setDisplayName("1.0");
        RegisterJsApi.INSTANCE.registerMetaDataProvider();
        SailLauncher.init(app);
        RegisterJsApi.INSTANCE.registerJsApis();
        RegisterJsApi.INSTANCE.registerOpenPageProviders();
        return app;
    }

    static SailWebViewActivity openPage(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SailLauncher.openOnlinePage(host, url);
        Intent next = shadowOf(host).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SailWebViewActivity page = Robolectric.buildActivity(SailWebViewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The page calls the MFA flow API through the bridge object of its web view. */
    static void call(SailWebView webView, String callback, JSONObject data) throws Exception {
        String message = new JSONObject().put(StringDecoder.decode(928), StringDecoder.decode(7937))
                .put(StringDecoder.decode(929), callback).put(StringDecoder.decode(930), data.toString()).toString();
        ((SailJsInjectObject) shadowOf(webView).getJavascriptInterface(StringDecoder.decode(3850))).call(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageStartsTheFioScreenOrResetsTheSoftToken() throws Exception {
        Application app = start();
        FidoHolder.setContext(app);
        PrefsStore.setPrefS("fio-7");
        assertTrue(NetworkUtils.isFidoRegistered(app));

        SailWebViewActivity page = openPage("http://127.0.0.1:1/mfa.html");
        SailWebView webView = page.getWebView();
        call(webView, "cbStart", new JSONObject().put(StringDecoder.decode(12167), StringDecoder.decode(12169)));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FIOActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(StringDecoder.decode(12169), next.getStringExtra(StringDecoder.decode(1656)));

        call(webView, "cbReset", new JSONObject().put(StringDecoder.decode(12167), StringDecoder.decode(12171)));
        assertFalse(NetworkUtils.isFidoRegistered(app));
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("cbReset") && answer.contains(StringDecoder.decode(12171)));
    }
}
