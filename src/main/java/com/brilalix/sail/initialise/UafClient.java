/*
 * Contract for a client that reports whether it is initialised and initialises from a bundle,
 * class resolver and callback.
 */
package com.brilalix.sail.initialise;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;

public interface UafClient {

    boolean isInitialised();

    void initialise(final Bundle bundle, final com.qualevik.sdk.authenticator.ClassResolver classResolver, final IUafInitialiseCallback iUafInitialiseCallback);
}
