/*
 * A paged UI authenticator for authentication that also carries key-value factors, and hands them
 * to the SDK authenticator whenever its page fragment is built.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.sdk.authenticator.Authenticator;

public class AuthenticationPagedUIAuthenticator extends PagedUIAuthenticator {
	
	public Authenticator.KeyValue[] factors;
	
	public AuthenticationPagedUIAuthenticator(com.qualevik.fido.client.sdk.model.Authenticator metadata, Authenticator sdkAuthenticator,
									   Bundle bundle, Authenticator.AuthListener sdkAuthenticatorCallback, AuthenticatorGroup helper, Authenticator.KeyValue[] factors) {
		super(metadata, sdkAuthenticator, bundle, sdkAuthenticatorCallback, helper);
		this.factors = factors;
	}

	@Override
	public Fragment getFragment() throws Exception {
		// Builds a new fragment on each call from factors, bundle and callback; any exception from
		// the SDK authenticator propagates to the caller.
		return sdkAuthenticator.createFragmentWithParams(factors, bundle, sdkAuthenticatorCallback);
	}
}
