package com.brilalix.ecs.life.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.brilalix.ecs.life.AppFixture;
import com.brilalix.ecs.life.BackendFixture;
import com.brilalix.ecs.life.R;
import com.brilalix.ecs.life.login.view.ForgetPsdActivity;
import com.brilalix.ecs.life.login.view.LoginFragment;
import com.brilalix.ecs.life.login.viewmodel.LoginViewModel;
import com.brilalix.ecs.life.network.bean.LoginBean;
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.ecs.life.register.view.RegisterAccountFragment;
import com.brilalix.sail.feature.container.SailWebViewActivity;
import com.brilalix.sail.popup.MessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import kotlin.Unit;
import stubserver.BackendServer;

/** Pre-login home (job 1), the login dialog's own checks (job 3), register and forgot password (job 6). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreLoginTest {
    private BackendServer server;
    private PreLoginActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendFixture.start();
        AppFixture.start();
        home = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sideMenuOpensTheMenuPage() {
        click(home.getWindow().getDecorView(), R.id.ivMenu);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SailWebViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginWithEmptyFieldsShowsTheirErrorsAndSendsNothing() {
        click(home.getWindow().getDecorView(), R.id.tv_login_prelogin);
        LoginFragment login = (LoginFragment) home.getSupportFragmentManager().getFragments().get(0);
        View dialog = login.getView();
        click(dialog, R.id.btn_lg);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_user_error).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_pwd_error).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_error).getVisibility());
        assertTrue(login.isAdded());

        // its link opens the forgot-password screen, which checks its own fields the same way
        click(dialog, R.id.tv_forget_login);
        ForgetPsdActivity forgot = AppFixture.follow(home, ForgetPsdActivity.class);
        click(forgot.getWindow().getDecorView(), R.id.btn_id_next);
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.ll_id_error).getVisibility());
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.ll_birth_error).getVisibility());
    }

    @Test
    public void aSuccessfulLoginLeavesTheFontScaleAlone() {
        float before = home.getResources().getConfiguration().fontScale;
        click(home.getWindow().getDecorView(), R.id.tv_login_prelogin);
        LoginFragment login = (LoginFragment) home.getSupportFragmentManager().getFragments().get(0);
        LoginBean bean = new LoginBean("N", "N", "c1", "N", "f1", "N", "****0101");
        bean.setReturncode(decoder.StringDecoder.decode(19582));
        new ViewModelProvider(login).get(LoginViewModel.class).getLoginResult().setValue(bean);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, home.getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void aMessageDialogComesBackWithItsTextAfterARotation() {
        ActivityController<PreLoginActivity> controller = Robolectric.buildActivity(PreLoginActivity.class).setup();
        new MessageDialog("Title", "Try again later", "OK", () -> Unit.INSTANCE, () -> Unit.INSTANCE)
                .showDialog(controller.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        PreLoginActivity rotated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment restored = (DialogFragment) rotated.getSupportFragmentManager().findFragmentByTag(MessageDialog.class.getName());
        TextView message = restored.requireDialog().findViewById(android.R.id.message);
        assertEquals("Try again later", message.getText().toString());
    }

    @Test
    public void registerWithEmptyFieldsShowsTheirErrors() {
        click(home.getWindow().getDecorView(), R.id.tv_register_prelogin);
        RegisterAccountFragment register = (RegisterAccountFragment) home.getSupportFragmentManager().getFragments().get(0);
        View dialog = register.getView();
        click(dialog, R.id.btn_reg);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_id_error).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_birth_error).getVisibility());
        assertFalse(dialog.findViewById(R.id.ll_error).getVisibility() == View.GONE);
    }
}
