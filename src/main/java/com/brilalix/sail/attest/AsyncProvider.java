/*
 * Contract for asynchronous requests: the operation state goes in, and the outcome comes back
 * through a ResultListener.
 */
package com.brilalix.sail.attest;

import com.brilalix.sail.id.OperationState;

public interface AsyncProvider {
	void request(OperationState opstate, ResultListener listener);
}
