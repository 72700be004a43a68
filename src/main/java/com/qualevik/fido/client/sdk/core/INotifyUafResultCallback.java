package com.qualevik.fido.client.sdk.core;

/**
 * Expiry warnings of keys named in a notified result.
 */
public interface INotifyUafResultCallback {
    void onExpiryWarning(ExpiryWarning[] expiryWarnings);

    /**
     * A key of the given authenticator that expires soon.
     */
    class ExpiryWarning {
        public String aaid;
        public String keyID;
        public long expiry;

        public ExpiryWarning(String aaid, String keyID, long expiry) {
            this.aaid = aaid;
            this.keyID = keyID;
            this.expiry = expiry;
        }
    }
}
