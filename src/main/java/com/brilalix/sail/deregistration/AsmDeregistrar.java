/*
 * Walks a deregistration request across the ASMs in the session and the authenticator entries in
 * the request, launching one ASM deregister activity at a time and advancing when its result
 * arrives. startDeregistration stores the request and callback, then processAuthenticator builds a
 * request for the current pair of indexes; a null request skips to the next entry.
 * nextAuthenticator and nextAsm move the two indexes as a nested loop with the ASM index
 * outermost, and resultCallback gets onComplete once every ASM has been passed. The session must
 * already be set through onOperationResult, because every lookup goes through getSession.
 */
package com.brilalix.sail.deregistration;

import android.content.Intent;

import com.brilalix.sail.fido.AsmRequestFactory;
import com.brilalix.sail.fido.AsmVersionSelector;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.CancellableServerOperation;
import com.brilalix.sail.id.DeregistrationInfo;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf2.UafUtils;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.dereg.UafAsmDeregisterActivity;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;

import strings.StringDecoder;

public class AsmDeregistrar extends DeregistrationBase implements IUafDeregistrationCallback {

	/**
	 * Request being walked; its authenticators array is indexed by authenticatorIndex.
	 */
	public DeregistrationInfo deregisterRequest;

	/**
	 * Outer loop position into the session's authenticators array; only nextAsm advances it.
	 */
	public int asmIndex = 0;

	/**
	 * Inner loop position into deregisterRequest.request.authenticators; nextAsm sets it back to 0
	 * for each new ASM.
	 */
	public int authenticatorIndex = 0;

	public Gson gson = new Gson();

	/**
	 * Gets onComplete after the last ASM, or onError on the first failure; either one ends the
	 * walk.
	 */
	public DeregistrationCallback resultCallback;

	@Override
	public void sendServerRequest(int header, String body,
			CancellableServerOperation.ServerCallback callback) {
	}

	@Override
	public void cancelAuthenticationUI() {
		// Not supported
	}

	/**
	 * The walk starts from whatever asmIndex and authenticatorIndex hold, which is 0 and 0 for a
	 * new instance.
	 */
	@Override
	public void startDeregistration(DeregistrationInfo regInfo, DeregistrationCallback callback) {
		deregisterRequest = regInfo;
		resultCallback = callback;
		processAuthenticator();
	}

	/**
	 * Picks one of three request shapes by comparing the entry with a decoded reserved string. A
	 * reserved aaid gives the default request, a reserved keyID gives the per-AAID request, and
	 * anything else gives a key-specific request. The aaid test comes first, so an entry with both
	 * fields reserved takes the default branch. For example, an entry with aaid "X" and the
	 * reserved keyID yields a per-AAID request when the current ASM's aaid is "X", and null (skip)
	 * when it is "Y".
	 */
	public DeregisterAsmRequest createRequest() {
		DeregisterAsmRequest result;
		DeregisterAuthenticator deregAuthenticator = getCurrentDeregisterAuthenticator();
		String reservedId = StringDecoder.decode(12999);
		
		if (deregAuthenticator.aaid.equals(reservedId)) {
			result = buildDefaultRequest(deregAuthenticator);
		} else if (deregAuthenticator.keyID.equals(reservedId)) {
			result = buildRequestForAaid(deregAuthenticator);
		} else {
			result = buildRequestForMatchingKey(deregAuthenticator);
		}

		// The version check runs only on a built request, so entries skipped for another AAID
		// never raise PROTOCOL_ERROR.
		if (result != null && !isVersionSupported()) {
			Logger2.logError(StringDecoder.decode(13000) + getCurrentAaid()
					+ StringDecoder.decode(13001) + deregisterRequest.request.header.upv);
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		return result;
	}

	/**
	 * The argument is not used; the request always carries a fixed decoded keyID.
	 */
	public DeregisterAsmRequest buildDefaultRequest(DeregisterAuthenticator deregAuthenticator) {
		return buildRequest(StringDecoder.decode(12988));
	}

	/**
	 * Returns null unless the entry names the current ASM's AAID, which makes processAuthenticator
	 * move on to the next entry.
	 */
	public DeregisterAsmRequest buildRequestForMatchingKey(DeregisterAuthenticator deregAuthenticator) {
		DeregisterAsmRequest result = null;
		
		if (getCurrentAaid().equals(deregAuthenticator.aaid)) {
			result = buildRequest(deregAuthenticator.keyID);
		}
		
		return result;
	}

	public DeregisterAsmRequest buildRequestForAaid(DeregisterAuthenticator deregAuthenticator) {
		DeregisterAsmRequest result = null;
		
		if (getCurrentAaid().equals(deregAuthenticator.aaid)) {
			result = buildRequest(StringDecoder.decode(12991));
		}
		
		return result;
	}

	/**
	 * When the config flag is on, the version is the request header's upv; otherwise it is
	 * selected from the ASM's info. A null version raises UNSUPPORTED_VERSION. The appID comes
	 * from deregisterRequest.aaid, and the factory targets the ASM's own authenticatorIndex, not
	 * this class's field.
	 */
	public DeregisterAsmRequest buildRequest(String keyID) {
		DeregisterIn deregisterIn = new DeregisterIn();
		Version selectedVersion = null;
		
		if (UafUtils.isConfigFlagEnabled()) {
			selectedVersion = deregisterRequest.request.header.upv;
		} else {
			selectedVersion = AsmVersionSelector.selectVersion(getAsmInfo());
		}

		if (selectedVersion == null) {
			throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
		}

		deregisterIn.appID = deregisterRequest.aaid;
		deregisterIn.keyID = keyID;
	
		return (DeregisterAsmRequest) AsmRequestFactory.createDeregister(getAsmInfo().authenticatorIndex, selectedVersion, deregisterIn).getRequest();
	}

	/**
	 * Linear search of the ASM's asmVersions for one equal to the request's upv; an empty array
	 * gives false.
	 */
	public boolean isVersionSupported() {
		Version requestVersion = deregisterRequest.request.header.upv;
		boolean result = false;
		Version[] supportedUpvs = getAsmInfo().asmVersions;
		
		for (Version version : supportedUpvs) {
			if (requestVersion.equals(version)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Any exception from building or launching ends the walk with a single onError call: the UAF
	 * error for UafProcessingException, UNEXPECTED_ERROR otherwise. No later entry is tried.
	 */
	public void processAuthenticator() {
		try {
			DeregisterAsmRequest asmRequest = createRequest();
				
			if (asmRequest != null) {
				startDeregisterActivity(asmRequest);
			} else {
				nextAuthenticator();
			}
		} catch (UafProcessingException e) {
			Logger2.logError(StringDecoder.decode(12993) + e.getError() + StringDecoder.decode(12994));
			resultCallback.onError(e.getError());
		} catch (Throwable t) {
			Logger2.logError(StringDecoder.decode(12992));
			Logger2.logError(Logger2.stackTraceToString(t));
			resultCallback.onError(Error.UNEXPECTED_ERROR);
		}

	}

	public void startDeregisterActivity(DeregisterAsmRequest request) {
		Logger2.logDebug(StringDecoder.decode(12989) + getSession().getName());
		String requestString = gson.toJson(request);
		Logger2.logDebug(StringDecoder.decode(12990) + requestString);
		// Registering this object comes before startActivity, so it is in place by the time the
		// activity can report its result.
		CallbackDispatcher.getInstance().init(this);
		Intent asmIntent;

		asmIntent = new Intent(FidoSdkContext.getInstance().getContext(), UafAsmDeregisterActivity.class);
		asmIntent.putExtra(UafAsmDeregisterActivity.EXTRA_DEREGISTER_ASM_REQUEST, requestString);
		asmIntent.putExtra(UafAsmDeregisterActivity.EXTRA_UAF_ASM_IDENTIFIER, getSession().getName());
		// Android requires this flag when the starting context is not an Activity.
		asmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		FidoSdkContext.getInstance().getContext().startActivity(asmIntent);
	}

	@Override
	public void onUafDeregistrationComplete() {
		Logger2.logDebug(StringDecoder.decode(12995) + getCurrentAuthenticator().getAaid());
		// Success on one entry moves straight on to the next entry or ASM.
		nextAuthenticator();
	}

	@Override
	public void onUafDeregistrationFailed(int errorCode, String errorMessage) {
		Logger2.logError(StringDecoder.decode(12996) + getCurrentAuthenticator().getAaid() + StringDecoder.decode(12997) 
				+ errorCode + StringDecoder.decode(12998) + errorMessage);
		// Failure stops the walk; the indexes are not advanced.
		resultCallback.onError(new Error(errorCode, errorMessage));
	}
	
	/**
	 * Example: with 2 request entries, the index going from 0 to 1 processes the second entry, and
	 * going from 1 to 2 reaches the count and passes control to the next ASM.
	 */
	public void nextAuthenticator() {
		int authenticatorCount = deregisterRequest.request.authenticators.length;
		++authenticatorIndex;
		
		if (authenticatorIndex < authenticatorCount) {
			processAuthenticator();
		} else {
			nextAsm();
		}
	}

	/**
	 * Example: with 3 session authenticators, asmIndex going from 2 to 3 reaches the count and
	 * reports completion.
	 */
	public void nextAsm() {
		int asmCount = getAsmCount();
		++asmIndex;
		authenticatorIndex = 0;

		if (asmIndex < asmCount) {
			processAuthenticator();
		} else {
			Logger2.logDebug(StringDecoder.decode(13002));
			resultCallback.onComplete();
		}
	}

	public AsmAuthenticatorInfo getAsmInfo() {
		// Relies on the session being an AsmIntentProvider; the lookup is keyed by the current
		// ASM's AAID.
		return ((com.qualevik.fido.client.sdk.discovery.AsmIntentProvider) getSession()).findAuthenticatorInfo(getCurrentAaid());
	}

	public String getCurrentAaid() {
		return getCurrentAuthenticator().getAaid();
	}

	public Authenticator getCurrentAuthenticator() {
		// Reads the authenticator at asmIndex, so asmIndex must stay below getAsmCount.
		return getSession().getAuthenticators()[asmIndex].getCallback().getAuthenticator();
	}

	public int getAsmCount() {
		return getSession().getAuthenticators().length;
	}

	public DeregisterAuthenticator getCurrentDeregisterAuthenticator() {
		return deregisterRequest.request.authenticators[authenticatorIndex];
	}

}
