package com.qualevik.fido.client.sdk.uaf.errors;

/**
 * The FIDO UAF client operation a client intent carries.
 */
public enum OperationType {
    Discover, CheckPolicy, Registration, Authentication, Deregistration
}
