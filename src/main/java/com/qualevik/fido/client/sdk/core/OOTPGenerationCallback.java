package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;
import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Callbacks of an offline OTP generation.
 */
public interface OOTPGenerationCallback extends AuthenticationCallback {
    void onOtpGenerated(String otp, String otpData, Authenticator[] authenticators, Bundle data);
}
