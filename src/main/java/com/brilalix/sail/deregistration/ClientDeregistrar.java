/*
 * Sends a deregistration request to an external UAF client by launching
 * UafClientDeregisterActivity, after trimming the request to authenticators the session knows.
 * When nothing applies, startDeregistration completes at once. Otherwise it serializes the request
 * with a version chosen from the client's discovery data and waits for the
 * IUafDeregistrationCallback methods to forward the result to the stored callback. Errors raised
 * before launch are reported through the same callback.
 */
package com.brilalix.sail.deregistration;

import android.content.Intent;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.CancellableServerOperation;
import com.brilalix.sail.id.DeregistrationInfo;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf2.UafUtils;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.dereg.UafClientDeregisterActivity;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public class ClientDeregistrar extends DeregistrationBase implements IUafDeregistrationCallback {
	
	/**
	 * Stored before any work so the activity result methods can reach the caller.
	 */
	public DeregistrationCallback callback;
	
	@Override
	public void sendServerRequest(int header, String body,
			CancellableServerOperation.ServerCallback callback) {
	}

	@Override
	public void cancelAuthenticationUI() {
		// Not supported
	}
	
	@Override
	public void startDeregistration(DeregistrationInfo deregRequest, DeregistrationCallback opCallback) {
		callback = opCallback;
		try {
			if (filterSupportedAuthenticators(deregRequest)) {
				sendClientDeregistration(deregRequest);
			} else {
				opCallback.onComplete();
			}
		} catch (UafProcessingException e) {
			Logger2.logError(StringDecoder.decode(13102) + e.getError() + StringDecoder.decode(13103));
			opCallback.onError(e.getError());				
		} catch (Throwable t) {
			Logger2.logError(StringDecoder.decode(13101));
			Logger2.logError(Logger2.stackTraceToString(t));
			opCallback.onError(Error.UNEXPECTED_ERROR);
		}
	}
	
	/**
	 * Returns true at once on the first entry with the reserved aaid, leaving the array unchanged.
	 * Otherwise it keeps entries whose aaid the session knows and, if any, writes them back into
	 * the caller's request. Example: entries A, B, C with only B known become [B] and return true;
	 * with none known, it returns false and leaves the array unchanged.
	 */
	public boolean filterSupportedAuthenticators(DeregistrationInfo request) {
		List<DeregisterAuthenticator> supportedAuthenticators = new ArrayList<DeregisterAuthenticator>();
		
		for (DeregisterAuthenticator authenticator : request.request.authenticators) {
			if (authenticator.aaid.equals(StringDecoder.decode(13104)) ) {
				return true;
			} else if (getSession().getAuthenticator(authenticator.aaid) != null) {
				supportedAuthenticators.add(authenticator);
			}
		}
		
		if (supportedAuthenticators.size() == 0) {
			return false;
		} else {
			DeregisterAuthenticator[] supportedAuthenticatorArray = supportedAuthenticators.toArray(
					new DeregisterAuthenticator[ supportedAuthenticators.size()]) ;
			request.request.authenticators = supportedAuthenticatorArray;
			return true;
		}
	}	

	public void sendClientDeregistration(
			DeregistrationInfo deregRequest) {
		Logger2.logDebug(StringDecoder.decode(13097) + getSession().getName());
		DeregistrationRequest request = new DeregistrationRequest(deregRequest.request);
		
		com.qualevik.fido.client.sdk.discovery.ClientIntentProvider clientInfo = (com.qualevik.fido.client.sdk.discovery.ClientIntentProvider) getSession();
		// The version chosen from the client's discovery data overrides the header's upv; null
		// means no usable version and aborts before launch.
		request.header.upv = UafUtils.selectVersion(clientInfo.getDiscoveryData());
		
		if (request.header.upv == null) { 
			throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
		}
		
		Gson gson = new Gson();
		String jsonRequest = gson.toJson(request);
		// The JSON is wrapped between two decoded strings before being passed to the activity.
		String regRequest = StringDecoder.decode(13098) + jsonRequest + StringDecoder.decode(13099);
		Logger2.logDebug(StringDecoder.decode(13100) + regRequest);
		CallbackDispatcher.getInstance().init(this);
		Intent clientIntent;
		clientIntent = new Intent(FidoSdkContext.getInstance().getContext(), UafClientDeregisterActivity.class);
		clientIntent.putExtra(UafClientDeregisterActivity.EXTRA_DEREGISTRATION_REQUEST, regRequest);
		// The activity takes an array of client identifiers; only this session's name is passed.
		String[] params = new String[1];
		params[0] = getSession().getName();
		clientIntent.putExtra(UafClientDeregisterActivity.EXTRA_UAF_CLIENT_IDENTIFIERS, params );
		clientIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		FidoSdkContext.getInstance().getContext().startActivity(clientIntent);
	}

	@Override
	public void onUafDeregistrationComplete() {
		Logger2.logDebug(StringDecoder.decode(13105));
		// The whole request finishes in one activity round, so completion goes straight to the
		// caller.
		callback.onComplete();
	}

	@Override
	public void onUafDeregistrationFailed(int errorCode, String errorMessage) {
		Logger2.logError(StringDecoder.decode(13106) + errorCode + StringDecoder.decode(13107) + errorMessage);
		callback.onError(new Error(errorCode, errorMessage));		
	}

}
