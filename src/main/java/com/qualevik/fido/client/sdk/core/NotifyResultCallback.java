package com.qualevik.fido.client.sdk.core;

/**
 * Callback of notifyUafResult with the confirmation OTP.
 */
public interface NotifyResultCallback extends INotifyResultCallback {
}
