/*
 * Holds an operation entry together with the sign assertion made for it.
 */
package com.brilalix.sail.auth3;

import com.brilalix.sail.id.OperationEntryHolder;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;

public class AuthenticationResult extends OperationEntryHolder
{
   public AuthenticatorSignAssertion assertion;
}
