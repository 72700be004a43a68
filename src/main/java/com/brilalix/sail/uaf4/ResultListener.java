package com.brilalix.sail.uaf4;

import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback.ExpiryWarning;

/**
 * Supplies the key expiry warnings reported with an authentication result.
 */
public interface ResultListener {
    ExpiryWarning[] getExpiryWarnings();
}
