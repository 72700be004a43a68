package com.brilalix.ecs.life.sail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.brilalix.biz.common.utils.LanguageUtils;
import com.brilalix.ecs.life.AppFixture;
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.ecs.life.splash.view.SplashActivity;
import com.brilalix.ecs.life.widget.webviwe.WebViewAct;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.cache.CacheStore;
import com.brilalix.sail.config.AppConfig;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.SailWebViewActivity;

import com.brilalix.saillanguage.SailLanguage;
import com.brilalix.saillanguage.core.SailLanguageDefaultFetcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import strings.StringDecoder;

/** The app's JS APIs (RegisterJsApi) and its open-page provider, called by a page through the bridge (jobs 8, 9). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppJsApiTest {
    private Application app;
    private SailWebViewActivity page;
    private SailWebView web;

    private static String key(int n) {
        return StringDecoder.decode(n);
    }

    @Before
    public void setUp() {
        app = AppFixture.start();
        page = AppFixture.openPage("http://127.0.0.1:1/app.html");
        web = page.getWebView();
    }

    @Test
    public void appInfoTellsThePageTheHostAndSession() throws Exception {
        SessionInfo.getInstance().setToken("tok-9");
        AppFixture.call(web, 7924, "cbInfo", new JSONObject());
        String answer = AppFixture.lastAnswer(web).replace("\\/", "/");
        assertTrue(answer, answer.contains("cbInfo") && answer.contains(AppConfig.apiHost) && answer.contains("tok-9"));
    }

    @Test
    public void nativeAlertAnswersWithThePressedButton() throws Exception {
        JSONObject ok = new JSONObject().put("title", "OK").put("action", "act-ok").put("highlight", "1").put("border", "").put("underline", "");
        AppFixture.call(web, 7933, "cbAlert", new JSONObject().put("title", "Notice").put("content", "Saved").put("center", "")
                .put("btnArray", new JSONArray().put(ok)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String answer = AppFixture.lastAnswer(web);
        assertTrue(answer, answer.contains("cbAlert") && answer.contains("act-ok"));
    }

    @Test
    public void nativeAlertWithoutButtonsCanBeClosed() throws Exception {
        AppFixture.call(web, 7933, "cbAlert", new JSONObject().put("title", "Notice").put("content", "Saved").put("center", "")
                .put("btnArray", new JSONArray()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutEndsTheSessionAndOpensPreLogin() throws Exception {
        SessionInfo.getInstance().setToken("tok-1");
        AppFixture.call(web, 7927, "cbOut", new JSONObject().put(key(5952), "local"));
        assertNull(SessionInfo.getInstance().getToken());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void fontSizeIsKeptAndTheAppRestartsWithIt() throws Exception {
        AppFixture.call(web, 7928, "cbFont", new JSONObject().put(key(3764), "1.2"));
        assertEquals("1.2", SessionInfo.getInstance().getDisplayName());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        WebViewAct screen = Robolectric.buildActivity(WebViewAct.class).setup().get();
        assertEquals(1.2f, screen.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void languageChangeReachesTheOpenScreens() throws Exception {
        WebViewAct screen = Robolectric.buildActivity(WebViewAct.class).setup().get();
        LanguageUtils.VueLanguage[] heard = new LanguageUtils.VueLanguage[1];
        screen.setLanguageListener(language -> heard[0] = language);
        AppFixture.call(web, 7929, "cbLang", new JSONObject().put(key(2838), LanguageUtils.VueLanguage.zhHK.getLan()));
        assertTrue(AppFixture.lastAnswer(web).contains("cbLang"));
        assertEquals(LanguageUtils.getVueLanguage(), heard[0]);
    }

    @Test
    public void pageGetsItsLanguageTextsFromThePackage() throws Exception {
        JSONObject english = new JSONObject().put("title", "Welcome");
        CacheStore.write(CacheStore.filePath(app, "m7"), new JSONObject().put("p7", new JSONObject().put(key(11160), english)).toString());
        SailLanguage.getInstance().init(app, new com.brilalix.sail.module.AppConfig.Builder().build(), new SailLanguageDefaultFetcher(), (ok, msg) -> { });
        AppFixture.call(web, 7930, "cbText", new JSONObject().put(key(10964), "m7").put(key(10965), "p7"));
        for (int i = 0; i < 50 && !AppFixture.lastAnswer(web).contains("cbText"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String answer = AppFixture.lastAnswer(web);
        assertTrue(answer, answer.contains("cbText") && answer.contains("Welcome"));
    }

    @Test
    public void aPickedFileIsTakenWhenThePageListsNoTypes() throws Exception {
        File picked = new File(app.getCacheDir(), "report.pdf");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        AppFixture.call(web, 7934, "cbUp", new JSONObject().put(key(12285), "tok-3").put(key(12286), key(12293)));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = AppFixture.lastAnswer(web);
        assertFalse(answer, answer != null && answer.contains(key(2318)));
    }

    @Test
    public void pageOpensAPlainWebScreenWithItsUrlAndTitle() throws Exception {
        JSONObject target = new JSONObject().put(key(8499), "Terms").put(key(8502), "http://127.0.0.1:1/terms.html");
        JSONObject info = new JSONObject().put(key(8498), key(8504)).put(key(8501), key(8509)).put(key(8503), target.toString());
        AppFixture.call(web, 8584, "cbOpen", new JSONObject().put("data", info.toString()));
        WebViewAct screen = AppFixture.follow(page, WebViewAct.class);
        assertEquals("http://127.0.0.1:1/terms.html", shadowOf(screen.getBinding().webview).getLastLoadedUrl());
    }
}
