package com.brilalix.ecs.life.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.brilalix.biz.common.dynamic_main.DynamicMainActivity;
import com.brilalix.biz.common.utils.MessageEvent;
import com.brilalix.biz.common.utils.PushNotificationMsgBean;
import com.brilalix.ecs.baselibrary.R;
import com.brilalix.ecs.life.AppFixture;
import com.brilalix.ecs.life.login.view.LoginFragment;
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.ecs.life.sail.jsapi.BocLOpenNativePageProvider;
import com.brilalix.ecs.life.widget.InactiveTimeoutService;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.eventbus.EventBusHelper;
import com.brilalix.sail.feature.container.SailWebViewActivity;
import com.brilalix.sail.navigation.MainTabs;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import strings.StringDecoder;

/** Main tabs and the tab switch a page asks for, push tap to the message page, inactivity logout (job 7). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainTabsTest {
    private Activity host;

    @Before
    public void setUp() {
        AppFixture.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DynamicMainActivity openMain(int tab) {
        LoginFragment.Companion.launch(host, MainTabs.tabIds().get(tab));
        return AppFixture.follow(host, DynamicMainActivity.class);
    }

    @Test
    public void mainOpensOnTheAskedTabAndStartsTheInactivityWatch() {
        DynamicMainActivity main = openMain(2);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(InactiveTimeoutService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void mainWithoutTabConfigsOpensWithNoTabs() {
        ActivityController<DynamicMainActivity> controller = Robolectric.buildActivity(DynamicMainActivity.class).setup();
        assertEquals(0, ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabCount());
        controller.destroy();
    }

    @Test
    public void aTabPageSwitchesTheMainTab() throws Exception {
        DynamicMainActivity main = openMain(0);
        SessionInfo.getInstance().setToken("t-2");
        JSONObject target = new JSONObject().put(StringDecoder.decode(8507), MainTabs.tabIds().get(3));
        JSONObject info = new JSONObject().put(StringDecoder.decode(8498), StringDecoder.decode(8504))
                .put(StringDecoder.decode(8501), StringDecoder.decode(8505)).put(StringDecoder.decode(8503), target.toString());
        // what a tab's page asks for through the open-native-page bridge call
        new BocLOpenNativePageProvider().gotoNativePage(main, info.toString(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    }

    @Test
    public void pushTapOpensTheMessagePage() {
        // what SplashActivity posts for a tapped notification, before the main screen exists
        EventBusHelper.getInstance().post(new MessageEvent<>(StringDecoder.decode(14111), new PushNotificationMsgBean("m-42")));
        DynamicMainActivity main = openMain(0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(SailWebViewActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void fifteenIdleMinutesEndTheSession() {
        DynamicMainActivity main = openMain(0);
        SessionInfo.getInstance().setToken("t-1");
        Robolectric.setupService(InactiveTimeoutService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15).plusSeconds(1));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SessionInfo.getInstance().getToken());
        assertEquals(PreLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
