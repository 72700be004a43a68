/*
 * Sends UAF requests to another app's activity and turns each result into one callback. The send
 * methods find a target in OperationRegistry by operation ID, or take a ResolveInfo directly. They
 * pin the intent to that component, remember the request type, and start it for result with
 * request code 1 for client requests or 2 for ASM requests. onActivityResult routes by that code
 * to the matching result handler, which reports through completeUafComms to onUafAppCommsComplete.
 * Subclasses override that hook to receive the response string or an Error, including errors from
 * exceptions thrown while handling.
 */
package com.qualevik.fido.client.sdk.uaf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brilalix.sail.fido.AsmLogger;
import com.brilalix.sail.fido.FidoErrorMapper;
import com.brilalix.sail.id.OperationRegistry;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf2.UafUtils;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.discovery.AsmIntentProvider;
import com.qualevik.fido.client.sdk.discovery.ClientIntentProvider;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AsmResponse;
import com.qualevik.fido.client.sdk.uaf.errors.OperationType;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import strings.StringDecoder;

public abstract class UafBaseActivity extends Activity {

	/**
	 * Used only to read the status code out of an ASM reply; the reply itself is returned as raw
	 * JSON.
	 */
	public Gson gson = new Gson();

	/**
	 * Set at send time and read when the result arrives, so a second send before the first result
	 * overwrites the type used to parse it.
	 */
	public AsmRequest.Type asmRequestType;
	public OperationType clientRequestType;

	/**
	 * Marks that the hook has already run for the current result, so the catch blocks in
	 * onActivityResult do not report a second time.
	 */
	private boolean uafCommsDelivered;

	public void sendUafAsmIntent(AsmRequest.Type requestType, Intent msg, String operationID) throws UafProcessingException {
		// The registry entry is cast to AsmIntentProvider, so an entry of another type throws
		// ClassCastException. A missing entry maps to FIDO_UAF_CLIENT_NOT_FOUND, the same error
		// the client variant uses.
		AsmIntentProvider asmProvider = (AsmIntentProvider) OperationRegistry.getInstance().getOperation(operationID);

		if (asmProvider == null) {
			throw new UafProcessingException(Error.FIDO_UAF_CLIENT_NOT_FOUND);
		}
		sendUafAsmIntent(requestType, msg, asmProvider.getResolveInfo());
	}

	public void sendUafClientIntent(OperationType requestType, Intent msg, String operationID) throws UafProcessingException {
		ClientIntentProvider clientProvider = (ClientIntentProvider) OperationRegistry.getInstance().getOperation(operationID);

		if (clientProvider == null) {
			throw new UafProcessingException(Error.FIDO_UAF_CLIENT_NOT_FOUND);
		}
		sendUafClientIntent(requestType, msg, clientProvider.getResolveInfo());
	}

	public void sendUafAsmIntent(AsmRequest.Type requestType, Intent msg, ResolveInfo resolveInfo) throws UafProcessingException {
		asmRequestType = requestType;

		// The explicit component makes Android deliver the intent only to the resolved package and
		// activity, without choosing a handler itself.
		msg.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));

		// Code 2 must match the ASM branch in onActivityResult.
		startActivityForResult(msg, 2);
	}

	public void sendUafClientIntent(OperationType requestType, Intent msg, ResolveInfo resolveInfo) throws UafProcessingException {
		clientRequestType = requestType;

		msg.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));

		// Code 1 must match the client branch in onActivityResult.
		startActivityForResult(msg, 1);
	}
	
	/**
	 * Runs at most once per onActivityResult call, and not at all for request codes other than 1
	 * and 2.
	 */
	public void onUafAppCommsComplete(int requestCode, String response, Error error) {
		// Default implementation: do nothing
	}

	private void completeUafComms(int requestCode, String response, Error error) {
		// The flag is set before the hook runs, so an exception thrown from the hook does not lead
		// to a second call.
		uafCommsDelivered = true;
		onUafAppCommsComplete(requestCode, response, error);
	}
	
	/**
	 * Returns the raw JSON reply unchanged once its statusCode equals NO_ERROR. A missing extra or
	 * unparseable JSON throws a RuntimeException, which onActivityResult reports as
	 * UNEXPECTED_ERROR. A non-zero status becomes a UafProcessingException carrying the FIDO error
	 * mapped from that code.
	 */
	public String getUafAsmResponse(Intent msg) throws UafProcessingException {
		Logger2.logDebug(StringDecoder.decode(7032));

		AsmLogger.logResponseIntent(msg, asmRequestType);

		String reply = msg.getStringExtra(StringDecoder.decode(7033));

		if (reply == null){
			throw new RuntimeException(StringDecoder.decode(7035));
		}

		AsmResponse asmResponse;

		try {
			asmResponse = gson.fromJson(reply,AsmResponse.class);
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder.decode(7034));
		}

		if (asmResponse.statusCode != Error.NO_ERROR.getCode()) {
			throw new UafProcessingException(FidoErrorMapper.toFidoError(asmResponse.statusCode));
		}
		return reply;
	}
	
	/**
	 * A cancelled result that still carries data is parsed and reported as NO_ERROR, so the status
	 * inside the ASM reply decides the outcome.
	 */
	public void onUafAsmActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			Logger2.logDebug(StringDecoder.decode(7047));
			completeUafComms(requestCode, getUafAsmResponse(data), Error.NO_ERROR);
			return;
		case RESULT_CANCELED:
			Logger2.logDebug(StringDecoder.decode(7044));
			// See if there is any data
			if (data == null) {
				// Cancelled without a response
				Logger2.logError(StringDecoder.decode(7045));
				// With no data, the cancel is reported with the UNEXPECTED_ERROR code and the
				// localized cancellation text.
				completeUafComms(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(),
					(String) getText(R.string.os_operation_cancelled)));
				return;
			} else {
				Logger2.logDebug(StringDecoder.decode(7046));
				completeUafComms(requestCode, getUafAsmResponse(data), Error.NO_ERROR);
			}
			return;
		default:
			Logger2.logError(StringDecoder.decode(7043) + resultCode);
			// Any other result code, for example 5, gives UNEXPECTED_ERROR with the code appended
			// to the localized message.
			completeUafComms(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(),
				getText(R.string.activity_result_error) + Integer.toString(resultCode)));
			return;
		}
	}
	
	public void onUafClientActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			Logger2.logDebug(StringDecoder.decode(7052));
			// Client responses are parsed according to the type remembered by sendUafClientIntent.
			completeUafComms(requestCode, UafUtils.parseResponse(clientRequestType, data), Error.NO_ERROR);
			return;
		case RESULT_CANCELED: {
			Logger2.logDebug(StringDecoder.decode(7049));
			if (data == null) {
				Logger2.logError(StringDecoder.decode(7050));
				completeUafComms(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(),
					(String) getText(R.string.os_operation_cancelled)));
				return;
			}
			Logger2.logDebug(StringDecoder.decode(7051));
			UafUtils.checkUserCancelled(data);
			completeUafComms(requestCode, UafUtils.parseResponse(clientRequestType, data), Error.NO_ERROR);
			return;
		}
		default: {
			Logger2.logError(StringDecoder.decode(7048) + resultCode);
			completeUafComms(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(),
				getText(R.string.activity_result_error) + Integer.toString(resultCode)));
			return;
		}
	}	
}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reset for each result, because the flag from an earlier delivery must not suppress this
		// one.
		uafCommsDelivered = false;
		try {
			
			super.onActivityResult(requestCode, resultCode, data);

			final String method = StringDecoder.decode(7036);
			Logger2.logDebug(method);
			Logger2.logDebug(StringDecoder.decode(7037) + requestCode + StringDecoder.decode(7038) + resultCode + StringDecoder.decode(7039));
			
			Logger2.logDebug(method);

			// Request codes other than 1 or 2 fall through, so no callback is made for them.
			if (requestCode==1){	// client request
				onUafClientActivityResult(requestCode, resultCode, data);
				return;
			} else if (requestCode==2){ // ASM request
				onUafAsmActivityResult(requestCode, resultCode, data);
				return;
			}

		} catch (UafProcessingException ex) {
			Logger2.logError(StringDecoder.decode(7041) + ex.getError().getCode() + StringDecoder.decode(7042) + ex.getError().getMessage());
			// The exception's own Error is passed through unchanged instead of being replaced by
			// UNEXPECTED_ERROR.
			if (!uafCommsDelivered) onUafAppCommsComplete(requestCode, null, ex.getError());
		}  catch (Throwable t) {
			// Everything else, including the RuntimeExceptions above, becomes UNEXPECTED_ERROR. An
			// exception thrown by onUafAppCommsComplete inside the try is also caught here, and
			// is only logged.
			Logger2.logError(StringDecoder.decode(7040) + t.getMessage());
				if (!uafCommsDelivered) onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), t.getLocalizedMessage()));
		} 
	}
}
