/*
 * Abstract holder that bundles an authenticator's metadata with the SDK authenticator, a Bundle, a
 * listener and an AuthenticatorGroup. All five are set once in the constructor and kept in public
 * fields. Subclasses decide how getFragment turns them into a Fragment;
 * RegistrationPagedUIAuthenticator, for example, passes the bundle and listener on to the SDK
 * authenticator.
 */
package com.qualevik.fido.client.sdk.ui;

import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.Authenticator;

public abstract class PagedUIAuthenticator
{
	public Authenticator metadata;
	public com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator;
	public android.os.Bundle bundle;
	public com.qualevik.sdk.authenticator.Authenticator.AuthListener sdkAuthenticatorCallback;
	public AuthenticatorGroup helper;
	
	//--------------------------------------------------------------------------------------------------
	// --> GETTERS
	//--------------------------------------------------------------------------------------------------
	
	public Authenticator getMetadata() {
		return metadata;
	}
	
	//--------------------------------------------------------------------------------------------------
	// --> Constructor and methods
	//--------------------------------------------------------------------------------------------------
	
	public PagedUIAuthenticator(Authenticator md,
								com.qualevik.sdk.authenticator.Authenticator sdkAuth,
								android.os.Bundle b,
								com.qualevik.sdk.authenticator.Authenticator.AuthListener callback,
								AuthenticatorGroup helperClass)
	{
		metadata = md;
		sdkAuthenticator = sdkAuth;
		bundle = b;
		sdkAuthenticatorCallback = callback;
		helper = helperClass;
	}
	
	/**
	 * Declared to throw any Exception, so callers building pages must catch or declare it for each
	 * authenticator.
	 */
	public abstract Fragment getFragment() throws Exception;
}
