/*
 * Base for paged authentication operations. startAuthentication resolves each AAID named in the
 * request to an authenticator session, wraps it in an AuthenticationResult and appends it to the
 * authenticators list. It then stores the request, state and callback, which subclasses read back
 * through the getters.
 */
package com.brilalix.sail.auth3;

import com.brilalix.sail.id.OperationEntryHolder;
import com.brilalix.sail.id.AuthenticatorSession;
import com.brilalix.sail.id.AuthenticatorLookupHandler;
import com.brilalix.sail.id.PagedAuthenticationOperation;
import com.brilalix.sail.id.RegistrationState;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;

import java.util.ArrayList;
import java.util.List;

public abstract class AuthOperationBase extends AuthenticatorLookupHandler implements PagedAuthenticationOperation {

	public RegistrationState context;
	public PagedAuthenticationCallback callback;
	
	/**
	 * Filled with AuthenticationResult entries in the order the request lists its AAIDs.
	 */
	public List authenticators = new ArrayList();

	@Override
	public void startAuthentication(AuthenticatorGroup request, RegistrationState context, PagedAuthenticationCallback callback) {

		for (String id : request.getAaids()) {
			
			final AuthenticatorSession group;

			try {

				// On the first lookup that throws, the passed callback gets UNEXPECTED_ERROR and
				// the method returns. The operation, context and callback fields are then left as
				// they were, while entries added for earlier AAIDs stay in the list.
				group = findAuthenticator(request, id);

			} catch (Exception e) {

				callback.onError(Error.UNEXPECTED_ERROR);
				return;
			}

			OperationEntryHolder authdata = new AuthenticationResult();
			authdata.entry = group;

			authenticators.add(authdata);
		}
		
		// Reached only when every AAID in the request resolved.
		setOperation(request);
		
		this.context = context;
		this.callback = callback;
	}

	public RegistrationState getContext() {
		return context;
	}

	public PagedAuthenticationCallback getCallback() {
		return callback;
	}
	
	public List getAuthenticators() {
		return authenticators;
	}
}
