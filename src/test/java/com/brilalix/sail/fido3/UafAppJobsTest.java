package com.brilalix.sail.fido3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.fido2.AuthenticatorQueryTask;
import com.brilalix.sail.fido2.RegistrationHandler;
import com.qualevik.fido.client.sdk.core.FidoSdkFactory;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.Version;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioCheckAuthenticatorAvailableResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.sotp.model.SoftTokenPreRegRequestResponse;
import com.telletro.boc.sotp.ui.CheckPolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * UAF client jobs as the app's screens and tasks call them: the licence check at initialise, and
 * the app's policy check over the sets the FIO service accepts. (The FIO request itself stops at
 * the client's hidden HTTP method name.)
 */
@RunWith(RobolectricTestRunner.class)
public class UafAppJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FidoHolder.setContext(app);
    }

    @After
    public void tearDown() {
        FidoSdkContext.getInstance().setInitialising(false);
        FidoHolder.fidoSdk = null;
    }

    // An SDK that hands each callback it is given to the test (the app's tasks call only these)
    private static IFidoSdk sdkGiving(Consumer<Object> callbacks) {
        return (IFidoSdk) Proxy.newProxyInstance(IFidoSdk.class.getClassLoader(), new Class<?>[]{IFidoSdk.class}, (proxy, method, args) -> {
            if (args != null) {
                callbacks.accept(args[args.length - 1]);
            }
            return null;
        });
    }

    // Background tasks post their results to the main looper
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unlicensedClientIsRefusedAndThePolicyCheckScreenReportsIt() throws Exception {
        // The app ships no licence: initialise must not let the client in
        Activity activity = Robolectric.buildActivity(CheckPolicyActivity.class).setup().get();
        waitFor(activity::isFinishing);
        assertEquals(Error.SDK_NOT_INITIALIZE.getCode(), shadowOf(activity).getResultCode());
        assertFalse(FidoHolder.getFidoSdk().isInitialised());
    }

    @Test
    public void appPolicyCheckFindsNoAcceptedSetOnADeviceWithoutAuthenticators() throws Exception {
        // Behind the licence: the state initialise sets up once the check hands on. (A device with
        // authenticators stops in discovery at the key table's hidden SQL.)
        FidoSdkContext context = FidoSdkContext.getInstance();
        context.setContext(app);
        context.setSupportedVersions(new Version[]{new Version(1, 1), new Version(1, 0)});
        context.setVersion(new Version(2, 5));
        context.setSessionStore(new com.brilalix.sail.authselect.AuthenticatorSelector());
        context.setInitialising(true);
        FidoHolder.fidoSdk = FidoSdkFactory.getFidoSdk(app);
        // The sets the FIO service accepts, as its answer arrives
        FioCheckAuthenticatorAvailableResponse accepted = new FioCheckAuthenticatorAvailableResponse();
        accepted.setAaids(Arrays.asList(Arrays.asList("4e4e#4005", "4e4e#4006"), Arrays.asList("4e4e#4006")));

        final List<Object> outcome = new ArrayList<>();
        AuthenticatorQueryTask task = new AuthenticatorQueryTask();
        task.setResultCallback((result, aaids) -> outcome.add(aaids));
        task.setErrorCallback(outcome::add);
        task.handleResponse(new RelyingPartyResponse<>(accepted));
        waitFor(() -> !outcome.isEmpty());

        assertEquals(Error.AUTHENTICATOR_NOT_FOUND.getCode(), ((Error) outcome.get(0)).getCode());
    }

    @Test
    public void policyCheckCountsAnAaidOnceWhenTwoLocalAuthenticatorsCarryIt() {
        // Discovery finds two local authenticators of one AAID; the accepted set also needs another
        Authenticator first = new Authenticator();
        first.setAaid("4e4e#4005");
        Authenticator second = new Authenticator();
        second.setAaid("4e4e#4005");
        DiscoveryData local = new DiscoveryData();
        local.setAvailableAuthenticators(new Authenticator[]{first, second});
        FidoHolder.fidoSdk = sdkGiving(callback -> ((IUafDiscoverCallback) callback).onUafDiscoverComplete(local));
        FioCheckAuthenticatorAvailableResponse accepted = new FioCheckAuthenticatorAvailableResponse();
        accepted.setAaids(Arrays.asList(Arrays.asList("4e4e#4005", "4e4e#4006")));

        final List<Object> outcome = new ArrayList<>();
        AuthenticatorQueryTask task = new AuthenticatorQueryTask();
        task.setResultCallback((result, aaids) -> outcome.add(aaids));
        task.setErrorCallback(outcome::add);
        task.handleResponse(new RelyingPartyResponse<>(accepted));

        assertEquals(Error.AUTHENTICATOR_NOT_FOUND.getCode(), ((Error) outcome.get(0)).getCode());
    }

    @Test
    public void softTokenRegistrationFailsTheAccountChoiceOnceWhenNoUserIsActive() {
        final List<Object> sdkCallbacks = new ArrayList<>();
        FidoHolder.fidoSdk = sdkGiving(sdkCallbacks::add);
        SoftTokenPreRegRequestResponse preRegistration = new SoftTokenPreRegRequestResponse();
        preRegistration.setFidoAuthenticationRequest("[]");
        new RegistrationHandler().onPostExecute(new RelyingPartyResponse<>(preRegistration));

        // No user has been made active yet on this device
        AccountInfo account = new AccountInfo();
        account.setUserName("user-1");
        final List<String> failures = new ArrayList<>();
        ((IUafAuthenticationCallback) sdkCallbacks.get(0)).chooseAccount(new AccountInfo[]{account}, new IChooseAccountCallback() {
            @Override
            public void onChooseAccountComplete(AccountInfo chosen) {
                failures.add("chosen");
            }

            @Override
            public void onChooseAccountFailed(String message) {
                failures.add(message);
            }
        });
        assertEquals(1, failures.size());
    }
}
