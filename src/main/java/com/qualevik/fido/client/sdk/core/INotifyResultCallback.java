package com.qualevik.fido.client.sdk.core;

/**
 * Expiry warnings and confirmation OTP of a notified result.
 */
public interface INotifyResultCallback extends INotifyUafResultCallback, IConfirmationOtpListener {
}
