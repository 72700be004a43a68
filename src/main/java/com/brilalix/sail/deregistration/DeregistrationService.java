package com.brilalix.sail.deregistration;

import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Deregistration service.
 */
public interface DeregistrationService {

	/**
	 * Deregister all.
	 *
	 * @param callback the callback
	 */
	void deregisterAll(IUafDeregistrationCallback callback);

	/**
	 * Deregister key.
	 *
	 * @param aaid the aaid
	 * @param keyIDs the key IDs
	 * @param callback the callback
	 */
	void deregisterKey(String aaid, final String keyIDs, IUafDeregistrationCallback callback);

}
