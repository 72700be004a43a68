/*
 * Abstract base holding one authenticator session in a public field.
 */
package com.brilalix.sail.id;

public abstract class OperationEntryHolder {
    public AuthenticatorSession entry;
}
