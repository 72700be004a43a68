package com.qualevik.fido.client.sdk.core;

/**
 * Handle of a running client operation.
 */
public interface IUafClientOperation {
}
