/*
 * Builds UAF deregistration JSON as a one-element array holding a DeregistrationRequest with op
 * Dereg, whose header is copied from a source message and whose authenticators come from a list.
 * The app-only variant makes that source header itself, and addAuthenticator fills the list one
 * entry at a time.
 */
package com.brilalix.sail.deregistration;

import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;

import java.util.List;

public abstract class DeregistrationRequests {
	
	/**
	 * appID, serverData and upv are copied from the source header; the list becomes an array in
	 * the same order, and an empty list gives an empty authenticators array.
	 */
	public static String buildDeregistrationJson(List<DeregisterAuthenticator> authenticators, UafProtocolMessageBase request) {
		DeregistrationRequest[] regReqArray = new DeregistrationRequest[1];
		DeregistrationRequest regRequest = new DeregistrationRequest();
		regRequest.header = new OperationHeader();
		regRequest.header.appID = request.header.appID;
		regRequest.header.serverData = request.header.serverData;
		regRequest.header.upv = request.header.upv;
		regRequest.header.op = Operation.Dereg; 
		regRequest.authenticators = authenticators.toArray(new DeregisterAuthenticator[authenticators.size()]);
		regReqArray[0] = regRequest;
		Gson gson = new Gson();
		String jsonRequest = gson.toJson(regReqArray);
		return jsonRequest;
	}

	public static String buildDeregistrationJsonForApp(List<DeregisterAuthenticator> authenticators, String appId) {
		UafProtocolMessageBase request = new UafProtocolMessageBase();
		request.header = new OperationHeader();
		request.header.appID = appId;
		// The version is fixed at 1.0 and serverData stays unset.
		request.header.upv = new Version(1,0);
		return buildDeregistrationJson(authenticators, request);
	}

	public static void addAuthenticator(List<DeregisterAuthenticator> authenticators, 
			String aaid,
			String keyId) {
		DeregisterAuthenticator extra1 = new DeregisterAuthenticator();
		extra1.aaid = aaid;
		extra1.keyID = keyId;
		// Appends; duplicate aaid and keyID pairs are not merged.
		authenticators.add(extra1);
	}
	
}
