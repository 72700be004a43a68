/*
 * Contract for starting an OTP-bearing authentication whose results go to a callback, and for
 * reading the current time-based value.
 */
package com.brilalix.sail.fido4;

import com.brilalix.sail.auth3.AuthenticatorLauncher;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;

public interface OotpGenerator
{
    void generate(AuthenticatorLauncher launcher, String appId, String userName, IFidoSdk.AuthenticatorFilter filter, IFidoSdk.OOTPGenerationMode mode, OOTPGenerationCallback callback);

    int getOtp();
}
