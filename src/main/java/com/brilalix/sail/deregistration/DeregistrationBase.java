/*
 * Holds the AuthenticatorRegistry session delivered through onOperationResult for the
 * deregistrars; getSession returns null until that call has happened.
 */
package com.brilalix.sail.deregistration;

import com.brilalix.sail.auth3.OperationListener;
import com.brilalix.sail.id.DeregistrationOperation;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry;

public abstract class DeregistrationBase implements OperationListener, DeregistrationOperation {

	public AuthenticatorRegistry session;

	@Override
	public void onOperationResult(AuthenticatorRegistry operationResult) {
		this.session = operationResult;
	}

	public AuthenticatorRegistry getSession() {
		return session;
	}
	
}
