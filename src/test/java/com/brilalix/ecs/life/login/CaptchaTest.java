package com.brilalix.ecs.life.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brilalix.biz.common.base.BaseViewModel;
import com.brilalix.ecs.life.BackendFixture;
import com.brilalix.ecs.life.R;
import com.brilalix.ecs.life.login.view.VerifyCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

import stubserver.BackendServer;

/** Job 2: the captcha the back end issues is fetched through the app's BankApi and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptchaTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendFixture.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void captchaImageIsShownInTheView() throws Exception {
        String issued = BackendFixture.post(server.baseUrl() + "enquiry/captcha01", "actiontype=login");
        String imageUrl = BackendFixture.member(issued, "captchaImgUrl");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyCodeView view = new VerifyCodeView(activity);
        boolean[] loaded = {false};
        view.loadCodeImage(imageUrl, new WeakReference<>(new BaseViewModel()),
                (code, msg) -> null, () -> { loaded[0] = true; return null; });
        BackendFixture.idleUntil(() -> loaded[0]);

        assertTrue(loaded[0]);
        ImageView code = view.findViewById(R.id.iv_code);
        assertNotNull(code.getDrawable());
        assertEquals(120, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
    }
}
