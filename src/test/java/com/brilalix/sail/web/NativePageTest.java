package com.brilalix.sail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilalix.ecs.life.sail.jsapi.BocLOpenNativePageProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.feature.container.SailWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import strings.StringDecoder;

/** A page opens a native page: the SDK hands the page's data to the app's provider. */
@RunWith(RobolectricTestRunner.class)
public class NativePageTest {
    static String d(int n) {
        return StringDecoder.decode(n);
    }

    @Test
    public void aPageOpensAnotherPageThroughTheAppsNativePageProvider() throws Exception {
        SailWebViewActivity page = WebSdk.openOnline("http://127.0.0.1:1/menu.html");
        // As the app's RegisterJsApi does at start.
        SailProviders.getInstance().registerProvider(new BocLOpenNativePageProvider());
        JSONObject target = new JSONObject().put(d(8498), d(8511)).put(d(8501), "http://127.0.0.1:1/rates.html").put(d(8499), "Rates");
        String js = JsApiFamiliesTest.run(page.getWebView(), 8584, "cbNative", new JSONObject().put("data", target.toString()));
        // The provider's success goes back to the page.
        assertTrue(js, js.contains("cbNative") && js.contains(d(11895)));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SailWebViewActivity.class.getName(), next.getComponent().getClassName());
        com.brilalix.sail.feature.container.ContainerConfig config = (com.brilalix.sail.feature.container.ContainerConfig)
                next.getBundleExtra(d(20425)).getSerializable(d(20424));
        assertEquals("http://127.0.0.1:1/rates.html", config.getUrl());
    }
}
