package com.brilalix.sail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.container.SailRequest;
import com.brilalix.sail.feature.container.SailWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenPageTest {
    @Test
    public void onlinePageLoadsInTheContainerActivity() {
        WebSdk.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:1/online/page.html";
        SailHybrid.startOnLinePage(host, new SailRequest.Builder().withUrl(url).build());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SailWebViewActivity.class.getName(), next.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<SailWebViewActivity> controller =
                Robolectric.buildActivity(SailWebViewActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SailWebViewActivity page = controller.get();
        assertEquals(url, shadowOf(page.getWebView()).getLastLoadedUrl());
        assertTrue(page.getWebView().isAttachedToWindow());
        controller.pause().stop().destroy();
    }

    @Test
    public void aContainerStartedWithoutItsPageConfigFinishes() {
        WebSdk.start();
        Intent bare = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SailWebViewActivity.class);
        org.robolectric.android.controller.ActivityController<SailWebViewActivity> controller =
                Robolectric.buildActivity(SailWebViewActivity.class, bare).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
