/*
 * Contract for gathering extensions for an operation, attaching them to a registration state and
 * filtering an extension array; collection failures go to an ErrorListener.
 */
package com.brilalix.sail.attest;

import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.id.RegistrationState;
import com.qualevik.fido.client.sdk.model.Extension;

public interface ExtensionHandler {
	void collectExtensions(OperationState opstate, ErrorListener listener);
	void attach(RegistrationState state);
	Extension[] filter(Extension[] extensions);
}
