/*
 * Registration state for one authenticator, added on top of the inherited entry; deregistration
 * skips any record whose keyId is null.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.id.OperationEntryHolder;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;

public class AuthenticatorRecord extends OperationEntryHolder {
    public AuthenticatorRegistrationAssertion assertion;
    public byte[] keyId;
    public String name;
    public String authenticatorId;
    public String keyHandle;
}
