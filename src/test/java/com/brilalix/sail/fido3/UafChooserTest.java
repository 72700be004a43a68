package com.brilalix.sail.fido3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brilalix.sail.id.AuthenticatorHolder;
import com.brilalix.sail.id.AuthenticatorSession;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.AuthenticatorChooser;
import com.qualevik.fido.client.sdk.ui.ChooseAccountActivity;
import com.qualevik.fido.client.sdk.ui.ChooseAuthenticatorActivity;
import com.qualevik.fido.client.sdk.ui.UserAccountChooser;
import com.qualevik.fidosdklib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's choice screens as the authenticate and register jobs use them: the user picks an
 * account, or an authenticator set, and the chooser hands the pick back to the operation.
 */
@RunWith(RobolectricTestRunner.class)
public class UafChooserTest {
    private static final int REQUEST = 7;
    private Activity host;

    @Before
    public void setUp() {
        FidoSdkContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AuthenticatorRegistry.getInstance().clear();
    }

    // Runs the screen the chooser started, taps a row and returns the screen's result intent
    private Intent tapRow(Class<? extends Activity> screen, int listId, int row) {
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        ((ListView) activity.findViewById(listId)).performItemClick(null, row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void accountChoiceHandsBackTheTappedAccount() {
        AccountInfo[] accounts = new AccountInfo[2];
        for (int i = 0; i < 2; i++) {
            accounts[i] = new AccountInfo();
            accounts[i].setUserName("user" + i);
        }
        final List<AccountInfo> chosen = new ArrayList<>();
        UserAccountChooser chooser = new UserAccountChooser(host, REQUEST);
        chooser.chooseAccount(accounts, new IChooseAccountCallback() {
            @Override
            public void onChooseAccountComplete(AccountInfo account) {
                chosen.add(account);
            }

            @Override
            public void onChooseAccountFailed(String message) {
            }
        });
        Intent result = tapRow(ChooseAccountActivity.class, R.id.list_view_user_accounts, 1);
        chooser.processActivityResult(REQUEST, Activity.RESULT_OK, result);

        assertEquals("user1", chosen.get(0).getUserName());
        assertEquals("user1", chooser.getUserName());
    }

    @Test
    public void authenticatorChoiceHandsBackTheTappedSetFromTheRegistry() {
        Authenticator[][] sets = new Authenticator[2][];
        String[][] aaids = {{"4e4e#4005"}, {"4e4e#4006", "4e4e#4007"}};
        for (int i = 0; i < aaids.length; i++) {
            sets[i] = new Authenticator[aaids[i].length];
            for (int j = 0; j < aaids[i].length; j++) {
                Authenticator metadata = new Authenticator();
                metadata.setAaid(aaids[i][j]);
                metadata.setTitle("Authenticator " + aaids[i][j]);
                metadata.setIcon("data:image/png;base64,AAAA");
                AuthenticatorRegistry.getInstance().register(new AuthenticatorSession(null, new AuthenticatorHolder(metadata)));
                sets[i][j] = metadata;
            }
        }
        final List<Authenticator[]> chosen = new ArrayList<>();
        AuthenticatorChooser chooser = new AuthenticatorChooser(host, REQUEST);
        chooser.chooseAuthenticator(sets, new IChooseAuthenticatorCallback() {
            @Override
            public void onChooseAuthenticatorComplete(Authenticator[] authenticators) {
                chosen.add(authenticators);
            }

            @Override
            public void onChooseAuthenticatorComplete(Authenticator[][] pages) {
            }

            @Override
            public void onChooseAuthenticatorFailed(String message) {
            }
        });
        Intent result = tapRow(ChooseAuthenticatorActivity.class, R.id.list_view_authenticatorsets, 1);
        chooser.processActivityResult(REQUEST, Activity.RESULT_OK, result);

        assertArrayEquals(sets[1], chosen.get(0));
    }
}
