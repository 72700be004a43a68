package com.qualevik.fido.client.sdk.core;

/**
 * Receives the confirmation OTP of a result.
 */
public interface IConfirmationOtpListener {
    void onConfirmationOTP(String otp);
}
