/*
 * Registration variant of PagedUIAuthenticator that also keeps a registration key. getFragment
 * asks the stored SDK authenticator to create a fragment for that key, handing over the bundle and
 * listener held by the base class. All constructor arguments must therefore be set before it is
 * called.
 */
package com.qualevik.fido.client.sdk.ui;

import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.Authenticator;

public class RegistrationPagedUIAuthenticator extends PagedUIAuthenticator
{
	public String registrationKey;

	//---------------------------------------------------------------------------------
	// --> Constructor
	//---------------------------------------------------------------------------------
	
	public RegistrationPagedUIAuthenticator(Authenticator md,
											com.qualevik.sdk.authenticator.Authenticator sdkAuth,
											android.os.Bundle b,
											com.qualevik.sdk.authenticator.Authenticator.AuthListener callback,
											AuthenticatorGroup helperClass,
											String key)
	{
		super(md, sdkAuth, b, callback, helperClass);
		registrationKey = key;
	}

	//---------------------------------------------------------------------------------
	// --> Methods
	//---------------------------------------------------------------------------------
	
	@Override
	public Fragment getFragment() throws Exception
	{
		// Any exception from createFragmentForKey propagates unchanged to the caller.
		return sdkAuthenticator.createFragmentForKey(registrationKey, bundle, sdkAuthenticatorCallback);
	}
}
