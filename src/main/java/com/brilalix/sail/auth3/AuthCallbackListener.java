/*
 * Combines the SDK's authentication, external UAF callback and user-lock warning listeners into
 * one type, and adds a retry notification.
 */
package com.brilalix.sail.auth3;

import com.qualevik.fido.client.sdk.core.IAuthenticationListener;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUserLockWarningListener;

public interface AuthCallbackListener extends IAuthenticationListener, IExternalUafAuthenticationCallback, IUserLockWarningListener {
    void onRetry();
}
