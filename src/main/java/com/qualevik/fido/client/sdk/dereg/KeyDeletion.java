package com.qualevik.fido.client.sdk.dereg;

/**
 * Whether deregistration may delete an authenticator's key or must keep it for other registrations.
 */
public enum KeyDeletion {
    KEEP, COULD_DELETE
}
