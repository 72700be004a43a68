package com.brilalix.ecs.life.sail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.brilalix.ecs.life.sail.jsapi.EcsSetNativeDataJsApi;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import strings.StringDecoder;

/** Job 9: a page hands its sign-in to the app (EcsSetNativeDataJsApi) and gets its answer through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsSaveLoginTest {

    private static String key(int n) {
        return StringDecoder.decode(n);
    }

    private static H5Event event(Activity activity, WebView web, JSONObject data) {
        return new H5Event.Builder().withAction("setNativeData").withCallback("cb7").withData(data.toString())
                .withActivity(activity).withWebView(web).build();
    }

    @Test
    public void pageLoginIsKeptInTheSessionAndAnswered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        JSONObject login = new JSONObject().put(key(9605), "token-1").put(key(9606), "user-1").put(key(9609), "a@b.c");
        JSONObject data = new JSONObject().put(key(9615), key(9616)).put(key(9618), "1").put(key(9604), login);

        new EcsSetNativeDataJsApi().preHandleEvent(event(activity, web, data));

        SessionInfo session = SessionInfo.provider.get();
        assertEquals("token-1", session.getToken());
        assertEquals("user-1", session.getUserId());
        assertEquals("a@b.c", session.getEmail());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("cb7"));
    }

    @Test
    public void otherDataTypesLeaveTheSessionAlone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        SessionInfo.provider.get().setToken(null);
        JSONObject login = new JSONObject().put(key(9605), "token-2");
        JSONObject data = new JSONObject().put(key(9615), "other").put(key(9618), "1").put(key(9604), login);

        new EcsSetNativeDataJsApi().preHandleEvent(event(activity, web, data));

        assertNull(SessionInfo.provider.get().getToken());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("cb7"));
    }
}
