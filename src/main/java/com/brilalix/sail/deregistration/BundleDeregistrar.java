/*
 * Finds stored entries matching a pattern built from decoded strings, turns their keys into a UAF
 * deregistration request, and runs it through DeregistrationProtocolOperation. The outcome is
 * reported to the ResultListener. No matching entries means immediate success with a null result.
 * The inProgress flag makes a call made while a deregistration is running return without touching
 * the listener.
 */
package com.brilalix.sail.deregistration;

import android.os.Bundle;

import com.brilalix.sail.attest.AsyncProvider;
import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ExtensionManager;
import com.brilalix.sail.attest.ResultListener;
import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public class BundleDeregistrar implements AsyncProvider {

	public ExtensionManager clientService = ConfigHolder.getStore();
	/**
	 * Set just before deregisterAaid; cleared by either callback or when deregisterAaid throws.
	 */
	public boolean inProgress = false;
	
	@SuppressWarnings("unchecked")
	@Override
	public void request(OperationState state, ResultListener listener) {
		try {
			String filter = StringDecoder.decode(13143).replace(StringDecoder.decode(13144), StringDecoder.decode(13145));
			filter = StringDecoder.decode(13146) + filter + StringDecoder.decode(13147) + StringDecoder.decode(13148);
			Bundle devices = clientService.getByPattern(filter);
			// An empty bundle means there is nothing to deregister, and it is reported as success.
			if (devices.size() == 0) {
				listener.onResult(null);
			} else {
				// While a deregistration is running, a second call returns without calling the
				// listener at all.
				if (!inProgress) {
					Logger2.logDebug(StringDecoder.decode(13149));
					DeregistrationProtocolOperation op = new DeregistrationProtocolOperation();
					String request = buildRequestFromBundle(state, devices);
					inProgress = true;
					try {
					op.deregisterAaid(request, new IUafDeregistrationCallback() {
							@Override
							public void onUafDeregistrationFailed(int errorCode, String errorMessage) {
								Logger2.logDebug(StringDecoder.decode(12437));
								inProgress = false;
								listener.onError(new UafProcessingException(new Error(errorCode, errorMessage)));								
							}
							
							@Override
							public void onUafDeregistrationComplete() {
								Logger2.logDebug(StringDecoder.decode(12436));
								inProgress = false;
								listener.onResult(null);
							}
					});
					} catch (Exception e) {
						// Clears the flag so a later request can run; the rethrown exception is
						// then handled by the outer catches.
						inProgress = false;
						throw e;
					}
				}
			}
		} catch (UafProcessingException e) {
			Logger2.logError(StringDecoder.decode(13151) + e.getError() + StringDecoder.decode(13152));
			listener.onError(e);
		} catch (Exception t) {
			Logger2.logError(StringDecoder.decode(13150));
			Logger2.logError(Logger2.stackTraceToString(t));
			listener.onError(t);
		}
	}
	
	/**
	 * Each bundle key must split into exactly five fields with the decoded separator. Field 2
	 * becomes the aaid and field 3 the keyID, so parts p0..p4 yield an entry with aaid p2 and
	 * keyID p3. Any other field count aborts the whole build with PROTOCOL_ERROR. The header comes
	 * from the state's current message.
	 */
	public String buildRequestFromBundle(OperationState state,
			Bundle bundle) {
		List<DeregisterAuthenticator> request = new ArrayList<DeregisterAuthenticator>();

		for (String key : bundle.keySet()) {
			String values[] = key.split(StringDecoder.decode(13153));
			if (values.length != 5) {
				Logger2.logError(StringDecoder.decode(13154) + key);
				throw new UafProcessingException(Error.PROTOCOL_ERROR);				
			} else {
				DeregistrationRequests.addAuthenticator(request, 
						values[2],
						values[3]);				
			}
		}
		return DeregistrationRequests.buildDeregistrationJson(request, state.getCurrentMessage());
	}
	

}
