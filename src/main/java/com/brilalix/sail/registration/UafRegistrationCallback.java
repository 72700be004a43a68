/*
 * Adds a cancellation notice to the SDK's external registration callback.
 */
package com.brilalix.sail.registration;

import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;

public interface UafRegistrationCallback extends IExternalUafRegistrationCallback {
    void onCancel();
}
