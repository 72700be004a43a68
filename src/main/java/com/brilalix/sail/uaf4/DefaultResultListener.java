package com.brilalix.sail.uaf4;

import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback.ExpiryWarning;

/**
 * The SDK's keys are stored without an expiry date, so no key is ever about to expire.
 */
public class DefaultResultListener implements ResultListener {
    @Override
    public ExpiryWarning[] getExpiryWarnings() {
        return new ExpiryWarning[0];
    }
}
