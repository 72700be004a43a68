package com.brilalix.sail.deregistration;

import com.brilalix.sail.auth3.OperationListener;
import com.brilalix.sail.id.DeregistrationOperation;
import com.qualevik.fido.client.sdk.discovery.p;

/**
 * Keeps only the latest operation result as the session; subclasses read it through getSession.
 */
public abstract class DeregistrationBase implements OperationListener, DeregistrationOperation {

	public p session;

	@Override
	public void onOperationResult(p operationResult) {
		this.session = operationResult;
	}

	public p getSession() {
		return session;
	}
	
}
