package com.qualevik.fido.client.sdk.discovery;

import com.brilalix.sail.id.AuthenticatorSession;
import com.brilalix.sail.id.DeregistrationOperation;
import com.brilalix.sail.id.PagedAuthenticationOperation;
import com.brilalix.sail.id.PagedRegistrationOperation;

/**
 * Provider contract that combines the three operation interfaces with storage of authenticator
 * sessions by aaid, a ProviderType and a name.
 */
public interface AuthenticatorRegistry extends PagedAuthenticationOperation,PagedRegistrationOperation,DeregistrationOperation {

    /**
     * The numeric values are the sort key used by AuthenticatorGroup, and lower values come first.
     */
    public enum ProviderType {
        ClientWithIntentInterface(1),
        AsmWithIntentInterface(2),
        ADoS(3),
        Embedded(4);

        private ProviderType(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

    void addAuthenticator(AuthenticatorSession authenticator);
    AuthenticatorSession getAuthenticator(String aaid);
    AuthenticatorSession[] getAuthenticators();
    ProviderType getType();
    String getName();
}
