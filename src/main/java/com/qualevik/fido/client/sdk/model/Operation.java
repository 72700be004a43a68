package com.qualevik.fido.client.sdk.model;

/**
 * UAF operation named in a message header.
 */
public enum Operation {
    Reg, Auth, Dereg
}
