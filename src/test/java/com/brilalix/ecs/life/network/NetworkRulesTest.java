package com.brilalix.ecs.life.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brilalix.biz.common.base.BaseViewModel;
import com.brilalix.biz.common.base.error.ERROR;
import com.brilalix.ecs.life.BackendFixture;
import com.brilalix.ecs.life.login.repo.LoginRepository;
import com.brilalix.ecs.life.network.bean.CaptchaBean;
import com.brilalix.sail.appsupport.RuntimeFlags;
import com.brilalix.sail.network2.ServiceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import okhttp3.ResponseBody;
import stubserver.BackendServer;

/** The rules the app's requests rest on: offline is reported as the network error, and every request stamps the activity time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkRulesTest {
    private BackendServer server;
    private final String[] error = new String[1];
    private final boolean[] done = new boolean[2];

    @Before
    public void setUp() throws Exception {
        server = BackendFixture.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void requestCaptcha() throws InterruptedException {
        BaseViewModel vm = new BaseViewModel();
        LoginRepository repository = new LoginRepository();
        vm.<CaptchaBean>launchUI((code, msg) -> { error[0] = code; done[0] = true; return Unit.INSTANCE; },
                result -> { done[1] = true; return Unit.INSTANCE; },
                cont -> repository.getVerifyCode((Continuation<? super CaptchaBean>) cont));
        BackendFixture.idleUntil(() -> done[0] || done[1]);
    }

    @Test
    public void offlineDeviceGetsTheNetworkError() throws Exception {
        String issued = BackendFixture.post(server.baseUrl() + "enquiry/captcha01", "actiontype=login");
        String imageUrl = BackendFixture.member(issued, "captchaImgUrl");
        BackendFixture.offline();
        new BaseViewModel().<ResponseBody>launchUI((code, msg) -> { error[0] = code; done[0] = true; return Unit.INSTANCE; },
                result -> { done[1] = true; return Unit.INSTANCE; },
                cont -> ServiceHolder.getApi().fetchStatus(imageUrl, (Continuation<? super ResponseBody>) cont));
        BackendFixture.idleUntil(() -> done[0] || done[1]);
        assertTrue(done[0]);
        assertFalse(done[1]);
        assertEquals(ERROR.NETWORD_ERROR.getErrCode(), error[0]);
    }

    @Test
    public void everyRequestStampsTheActivityTime() throws Exception {
        RuntimeFlags.INSTANCE.setTimestamp(0L);
        long before = System.currentTimeMillis();
        requestCaptcha();
        assertTrue(RuntimeFlags.INSTANCE.getTimestamp() >= before);
    }
}
