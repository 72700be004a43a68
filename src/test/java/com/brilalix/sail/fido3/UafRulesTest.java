package com.brilalix.sail.fido3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brilalix.sail.authselect.PolicyChecker;
import com.brilalix.sail.uaf3.DiscoveryOperation;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the UAF jobs rest on: the SDK must be initialised, and challenges must be 8 to 64
 * bytes of base64url.
 */
@RunWith(RobolectricTestRunner.class)
public class UafRulesTest {
    @Before
    public void setUp() {
        FidoSdkContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        FidoSdkContext.getInstance().setInitialising(false);
    }

    private static int errorOf(Runnable step) {
        try {
            step.run();
        } catch (UafProcessingException e) {
            return e.getError().getCode();
        }
        fail("no UafProcessingException");
        return -1;
    }

    @Test
    public void operationsRefuseAnUninitialisedSdk() {
        assertEquals(Error.SDK_NOT_INITIALISED.getCode(), errorOf(() -> new DiscoveryOperation().getDiscoveryData()));
        final List<Integer> codes = new ArrayList<>();
        new PolicyChecker().checkPolicy("[]", null, new IUafCheckPolicyCallback() {
            @Override
            public void onUafCheckPolicyComplete() {
                codes.add(0);
            }

            @Override
            public void onUafCheckPolicyFailed(int errorCode, String message) {
                codes.add(errorCode);
            }
        });
        assertEquals(Error.SDK_NOT_INITIALISED.getCode(), (int) codes.get(0));
    }

    @Test
    public void challengeMustBeEightToSixtyFourBytesOfBase64url() {
        UafMessageUtils.validateChallenge("AAAAAAAAAAA");
        assertEquals(Error.PROTOCOL_ERROR.getCode(), errorOf(() -> UafMessageUtils.validateChallenge("AAAAAAAAAA")));
        assertEquals(Error.PROTOCOL_ERROR.getCode(), errorOf(() -> UafMessageUtils.validateChallenge("AAAA+AAAAAAA")));
        assertEquals(Error.PROTOCOL_ERROR.getCode(), errorOf(() -> UafMessageUtils.validateChallenge("")));
    }
}
