/*
 * A shared singleton that forwards authentication completion and failure to an external callback
 * by posting messages to an Android Handler. The callback therefore runs on the looper thread of
 * whichever thread last called setCallback. Results before any setCallback call are dropped.
 */
package com.brilalix.sail.auth3;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;

/**
 *
 * Delivers authentication results to the callback through a Handler.
 *
 */
public class UafCallbackDispatcher {

	public static UafCallbackDispatcher INSTANCE = new UafCallbackDispatcher();
	
	public static UafCallbackDispatcher getInstance() {

		return INSTANCE;
	}
	
	
	public class CallbackHandler implements Handler.Callback {

		public IExternalUafAuthenticationCallback callback;
		
		
		public CallbackHandler(IExternalUafAuthenticationCallback callback) {

			this.callback = callback;
		}
		
		@Override
		public boolean handleMessage(Message msg) {
	
			// Codes 0 and 1 match dispatchComplete and dispatchFailure. Any other code returns
			// false, so the Handler's own handleMessage runs instead.
			boolean rv = false;
			
			switch (msg.what) {
			
			case 0 : // completed

				callback.onUafAuthenticationComplete((String) msg.obj);
				rv = true;
				break;
			
			case 1 : // failed
				
				callback.onUafAuthenticationFailed((Error) msg.obj);
				rv = true;
				break;
			}
			
			return rv;
		}
	}

	public Handler handler;
	
	
	public void setCallback(IExternalUafAuthenticationCallback callback) {

		// Each call replaces the handler, so only the latest callback gets later results, while
		// messages already queued still reach the earlier one. The calling thread must have a
		// Looper.
		handler = new Handler(new CallbackHandler(callback));
	}
	
	public void dispatchComplete(String response) {
	
		// With no handler yet, the result is discarded without error.
		if (handler != null) {

			handler.obtainMessage(0, response).sendToTarget();
		}
	}
	
	public void dispatchFailure(Error error) {
	
		// Failures are posted as code 1 with the Error as the message object, which handleMessage
		// casts back.
		if (handler != null) {

			handler.obtainMessage(1, error).sendToTarget();
		}
	}
}
