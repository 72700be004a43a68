package com.brilalix.sail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.SailWebViewActivity;
import com.brilalix.sail.permission.activity.PermissionTransparentActivity;
import com.brilalix.sail.permission.entity.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import strings.StringDecoder;

/** A page's <input type=file>: media permissions first, then the picker, then the file goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    @Test
    public void aPickedFileReachesThePageAfterMediaPermissions() {
        SailWebViewActivity page = WebSdk.openOnline("http://127.0.0.1:1/form.html");
        // A web view as the factory makes them (application context) in the page's layout.
        android.app.Application app = WebSdk.start();
        SailWebView webView = new SailWebView(app);
        ((android.view.ViewGroup) page.findViewById(android.R.id.content)).addView(webView);
        Uri[][] chosen = new Uri[1][];
        com.brilalix.sail.permission.request.PermissionRequester.lastRequestTime = 0;
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        shadowOf(Looper.getMainLooper()).idle();

        // From the application context it asks through the transparent permission screen.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionTransparentActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getStringArrayExtra(StringDecoder.decode(12328)).length > 0);
        // That screen paints a hidden colour and cannot be built here; its answer is the broadcast it sends.
        Result granted = new Result();
        granted.isAllGranted = true;
        app.sendBroadcast(new Intent(StringDecoder.decode(17992)).setPackage(page.getPackageName())
                .putExtra(StringDecoder.decode(17993), granted));
        shadowOf(Looper.getMainLooper()).idle();

        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(picker);
        Uri file = Uri.parse(StringDecoder.decode(6384) + ":///sdcard/Pictures/id.png");
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/sdcard/Pictures/id.png", chosen[0][0].getPath());
    }
}
