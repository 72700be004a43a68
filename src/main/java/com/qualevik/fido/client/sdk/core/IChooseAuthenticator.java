package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

/**
 * Lets the user pick an authenticator set.
 */
public interface IChooseAuthenticator {
    void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback);
    void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators);
}
