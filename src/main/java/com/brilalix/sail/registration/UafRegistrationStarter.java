/*
 * Declares two entry points that start registration for an application ID with an options bundle,
 * differing only in the SDK callback type they report to.
 */
package com.brilalix.sail.registration;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;

public interface UafRegistrationStarter {
    void startRegistration(String appID, Bundle options, IUafRegistrationCallback callback);

    void startRegistrationEx(String appID, Bundle options, IUafRegistrationExCallback callback);
}
