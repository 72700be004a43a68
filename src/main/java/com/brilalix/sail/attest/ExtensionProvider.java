/*
 * Contract for producing an extension bundle for an operation; the providers shown return null
 * when their switch is off.
 */
package com.brilalix.sail.attest;

import android.os.Bundle;

import com.brilalix.sail.id.OperationState;

public interface ExtensionProvider {
	Bundle provide(OperationState opstate);
}
