package com.brilalix.ecs.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.brilalix.biz.common.base.BaseViewModelActivity;
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.ecs.life.register.view.RegisterInputInfoActivity;
import com.brilalix.ecs.life.register.view.RegisterOtpActivity;
import com.brilalix.ecs.life.register.view.RegisterSuccessActivity;
import com.brilalix.saildesign.widget.SDButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.BackendServer;

/** Resources the screens name: SDButton's style types, the register screens' layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenResourcesTest {

    @Test
    public void preLoginButtonsAreFilledWithReadableText() throws Exception {
        try (BackendServer server = BackendFixture.start()) {
            AppFixture.start();
            PreLoginActivity home = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : new int[]{R.id.tv_login_prelogin, R.id.tv_register_prelogin}) {
                SDButton button = home.findViewById(id);
                assertEquals(Color.WHITE, button.getCurrentTextColor());
                assertEquals(Color.parseColor("#C53355"),
                        ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
            }
        }
    }

    @Test
    public void registerScreensOpenWithTheirLayouts() {
        AppFixture.start();
        for (Class<? extends BaseViewModelActivity<?, ?>> type : Arrays.asList(
                RegisterInputInfoActivity.class, RegisterOtpActivity.class, RegisterSuccessActivity.class)) {
            BaseViewModelActivity<?, ?> screen = Robolectric.buildActivity(type).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            assertSame(screen.getViewBinding().getRoot(), content.getChildAt(0));
        }
    }
}
