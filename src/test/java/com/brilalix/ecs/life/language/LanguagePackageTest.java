package com.brilalix.ecs.life.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brilalix.biz.common.utils.BocLLanguageTextHelp;
import com.brilalix.biz.common.utils.LanguageUtils;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.cache.CacheStore;
import com.brilalix.sail.module.AppConfig;
import com.brilalix.saillanguage.SailLanguage;
import com.brilalix.saillanguage.core.SailLanguageDefaultFetcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import strings.StringDecoder;

/** Job 11: a language package kept from an earlier run is served to a screen's text lookup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguagePackageTest {

    @SuppressWarnings("unchecked")
    private static Map<String, String> texts(String module, String page, LanguageUtils.VueLanguage lang) throws Exception {
        return (Map<String, String>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new BocLLanguageTextHelp().getMapText(module, page, lang, cont));
    }

    @Test
    public void cachedPackageTextsReachTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.INSTANCE.init(app, false, "test");
        // the package of module m1: page p1 with its English texts under the app's own language key
        JSONObject english = new JSONObject().put("title", "Hello").put("ok", "OK");
        JSONObject page = new JSONObject().put(StringDecoder.decode(11160), english);
        CacheStore.write(CacheStore.filePath(app, "m1"), new JSONObject().put("p1", page).toString());

        SailLanguage.getInstance().init(app, new AppConfig.Builder().build(), new SailLanguageDefaultFetcher(), (ok, msg) -> { });

        Map<String, String> map = texts("m1", "p1", LanguageUtils.VueLanguage.enUS);
        assertEquals("Hello", map.get("title"));
        assertEquals(2, map.size());
        // a page the package does not hold gives no texts
        assertTrue(texts("m1", "p2", LanguageUtils.VueLanguage.enUS).isEmpty());
    }

    @Test
    public void pageAskedForFromAnotherPagesAnswerIsServed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.INSTANCE.init(app, false, "test");
        JSONObject pkg = new JSONObject().put("p1", new JSONObject().put("a", "1")).put("p2", new JSONObject().put("b", "2"));
        CacheStore.write(CacheStore.filePath(app, "m2"), pkg.toString());
        SailLanguage.getInstance().init(app, new AppConfig.Builder().build(), new SailLanguageDefaultFetcher(), (ok, msg) -> { });

        // once page p1 arrives, the screen asks for page p2 of the same module
        java.util.List<String> second = new java.util.ArrayList<>();
        SailLanguage.getInstance().getLangPackage("m2", "p1",
                (ok, msg) -> SailLanguage.getInstance().getLangPackage("m2", "p2", (ok2, msg2) -> second.add(ok2 + " " + msg2)));
        assertEquals(java.util.Collections.singletonList("true {\"b\":\"2\"}"), second);
    }
}
