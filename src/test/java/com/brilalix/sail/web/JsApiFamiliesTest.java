package com.brilalix.sail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.brilalix.sail.common.language.SailLanguageManager;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.export.provider.BatchUploadPerformanceProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.SailWebViewActivity;
import com.brilalix.sail.feature.jsbridge.SailJsInjectObject;
import com.brilalix.sail.stat.StatEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import strings.StringDecoder;

/** JS API families driven through the bridge entry a page calls. */
@RunWith(RobolectricTestRunner.class)
public class JsApiFamiliesTest {
    @Test
    public void aRegisteredPageReceivesMessagesSentUnderItsKey() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/inbox.html").getWebView();
        SailJsInjectObject bridge = JsBridgeTest.bridgeOf(webView);
        bridge.call(JsBridgeTest.call(StringDecoder.decode(8567), "cbReg", new JSONObject().put(StringDecoder.decode(1851), "balanceChanged")));
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject payload = new JSONObject().put("amount", 42);
        bridge.call(JsBridgeTest.call(StringDecoder.decode(8569), "cbSend",
                new JSONObject().put(StringDecoder.decode(13828), "balanceChanged").put(StringDecoder.decode(13829), payload)));
        shadowOf(Looper.getMainLooper()).idle();
        // The message reaches the page as a JS event, posted after the sender's own success callback.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("balanceChanged") && js.contains("42"));
    }

    @Test
    public void unregisteredKeysReachNobody() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/quiet.html").getWebView();
        SailJsInjectObject bridge = JsBridgeTest.bridgeOf(webView);
        bridge.call(JsBridgeTest.call(StringDecoder.decode(8569), "cbSend2",
                new JSONObject().put(StringDecoder.decode(13828), "nobodyListens").put(StringDecoder.decode(13829), new JSONObject().put("x", 1))));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("cbSend2") && !js.contains("nobodyListens"));
    }

    static String d(int n) {
        return StringDecoder.decode(n);
    }

    /** Calls an action from the page and waits until the page's callback is evaluated. */
    static String run(SailWebView webView, int action, String callback, Object data) throws Exception {
        JsBridgeTest.bridgeOf(webView).call(new JSONObject().put(d(928), d(action)).put(d(929), callback)
                .put(d(930), String.valueOf(data)).toString());
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains(callback)) {
                return js;
            }
            Thread.sleep(50);
        }
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void localDataKeptInMemoryIsReadBackByThePage() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/local.html").getWebView();
        String memory = d(3180);
        String set = run(webView, 8592, "cbSetLocal", new JSONObject().put(d(16296), "draft").put(d(16297), "42 EUR").put(d(16299), memory));
        assertTrue(set, set.contains(d(11895)));
        String got = run(webView, 8594, "cbGetLocal", new JSONObject().put(d(11055), "draft").put(d(11056), memory));
        assertTrue(got, got.contains("42 EUR"));
    }

    @Test
    public void removedKeysReachThePageAsAnArray() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/remove.html").getWebView();
        String js = run(webView, 8563, "cbRemove", new JSONObject().put(d(9531), new JSONArray().put("draft")).put(d(9533), d(3180)));
        // The keys arrive as a JSON array, not as the text of a Java list.
        assertTrue(js, js.contains(d(11895)) && js.contains("[\"draft\"]"));
    }

    @Test
    public void goingBackToAPageThatIsNotOpenFails() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/pop.html").getWebView();
        String js = run(webView, 8565, "cbPop", new JSONObject().put(d(15188), "http://127.0.0.1:1/never-opened.html"));
        // Answered with the failure callback, not the success code.
        assertTrue(js, js.contains("cbPop") && !js.contains(d(11895)));
    }

    @Test
    public void deviceAndNetworkInfoReachThePage() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/device.html").getWebView();
        String device = run(webView, 8570, "cbDev", new JSONObject());
        // SailJsApiErrorCode's success code (decode 11895) with the device model inside.
        assertTrue(device, device.contains(d(11895)) && device.contains(Build.MODEL));
        String network = run(webView, 8571, "cbNet", new JSONObject());
        assertTrue(network, network.contains(d(11895)) && network.contains(d(17982)));
    }

    @Test
    public void pageSetsStatusBarOrientationAndScreenSecurity() throws Exception {
        SailWebViewActivity page = WebSdk.openOnline("http://127.0.0.1:1/screen.html");
        SailWebView webView = page.getWebView();
        run(webView, 8564, "cbBar", new JSONObject().put(d(4995), "dark"));
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        String turned = run(webView, 8579, "cbTurn", new JSONObject().put(d(1738), d(15462)));
        assertTrue(turned, turned.contains(d(11895)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        run(webView, 8587, "cbSecure", new JSONObject().put(d(18170), true));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // A value that is neither orientation is refused.
        String bad = run(webView, 8579, "cbBad", new JSONObject().put(d(1738), "sideways"));
        assertTrue(bad, bad.contains("cbBad") && !bad.contains(d(11895)));
    }

    @Test
    public void pageChangesTheContainerLanguage() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/lang.html").getWebView();
        String before = SailLanguageManager.getInstance().getLanguage();
        try {
            run(webView, 8590, "cbLang", new JSONObject().put(d(11087), "zh_HK"));
            assertEquals("zh_HK", SailLanguageManager.getInstance().getLanguage());
        } finally {
            SailLanguageManager.getInstance().setLanguage(before);
        }
    }

    @Test
    public void pageEventsAndPerformancesAreRecordedAndHandedOn() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/stats.html").getWebView();
        run(webView, 8575, "cbRec", new JSONObject().put(d(15268), "payClicked").put(d(15269), "click"));
        boolean recorded = false;
        for (Object event : Stater.getInstance().getEvents()) {
            recorded |= event instanceof StatEvent && "payClicked".equals(((StatEvent) event).eventId);
        }
        assertTrue(recorded);
        String[] uploaded = new String[1];
        SailProviders.getInstance().registerProvider((BatchUploadPerformanceProvider) data -> uploaded[0] = data);
        String batch = "[{\"fcp\":120}]";
        assertTrue(run(webView, 8589, "cbPerf", batch).contains(d(11895)));
        assertEquals(batch, uploaded[0]);
        String log = run(webView, 8576, "cbLog", new JSONObject().put(d(7057), d(20207)).put(d(7058), "loaded").put(d(7059), "stats"));
        assertTrue(log, log.contains(d(11895)));
    }

    @Test
    public void pageReadsContactsAfterPermission() throws Exception {
        SailWebViewActivity page = WebSdk.openOnline("http://127.0.0.1:1/contacts.html");
        shadowOf(page.getApplication()).grantPermissions(d(5241));
        // The phone book, answered with the columns ContactsReader asks for.
        org.robolectric.Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        String js = run(page.getWebView(), 8580, "cbContacts", new JSONObject());
        assertTrue(js, js.contains(d(11895)) && js.contains("Ada") && js.contains("5550101"));
    }

    public static class ContactsProvider extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ada", "mobile", "5550101", d(1920), null});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPhotoPickedFromTheGalleryComesBackAndAPageImageIsSaved() throws Exception {
        SailWebViewActivity page = WebSdk.openOnline("http://127.0.0.1:1/photo.html");
        JsBridgeTest.bridgeOf(page.getWebView()).call(JsBridgeTest.call(d(8572), "cbPhoto", new JSONObject().put(d(3753), d(3752))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/1");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(page.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("cbPhoto") && js.contains(d(11895)) && js.contains(d(18103)));

        org.robolectric.Robolectric.setupContentProvider(MediaProvider.class, "media");
        String base64 = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);
        String saved = run(page.getWebView(), 8573, "cbSave", new JSONObject().put(d(11851), base64));
        // SaveImageJsApi's saved status (decode 4049) and one new row in the media store.
        assertTrue(saved, saved.contains(d(11895)) && saved.contains(d(4049)));
        assertTrue(MediaProvider.image.length() > 0);
    }

    /** The phone's media store: keeps the one image written to it in a file. */
    public static class MediaProvider extends ContactsProvider {
        static java.io.File image;

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try {
                image = java.io.File.createTempFile("media", ".png");
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(e.getMessage());
            }
            return android.os.ParcelFileDescriptor.open(image, android.os.ParcelFileDescriptor.MODE_READ_WRITE);
        }

        @Override
        public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 1;
        }
    }

    @Test
    public void aPhotoTakenWithTheCameraForAnUploadComesBack() throws Exception {
        SailWebViewActivity page = WebSdk.openOnline("http://127.0.0.1:1/camera.html");
        java.util.List<com.brilalix.utils.ChooseFileUtil.ChosenFile> chosen = new java.util.ArrayList<>();
        com.brilalix.utils.ChooseFileUtil.chooseFileFromCamera(page, "jpg", chosen::addAll);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera app gets a content URI it may write into, not a file path of the app's cache.
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        try (java.io.OutputStream photo = page.getContentResolver().openOutputStream(output)) {
            photo.write(new byte[]{1, 2, 3});
        }
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chosen.size());
    }

    @Test
    public void cancellingUploadsNobodyStartedReportsEachAsNotFound() throws Exception {
        SailWebView webView = WebSdk.openOnline("http://127.0.0.1:1/upload.html").getWebView();
        String js = run(webView, 8597, "cbCancel", new JSONObject().put("uploadTasks", new JSONArray().put("t1").put("t2")));
        assertTrue(js, js.contains(d(11895)) && js.contains("t1") && js.contains("t2"));
    }
}
