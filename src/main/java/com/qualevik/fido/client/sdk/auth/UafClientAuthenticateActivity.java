/*
 * Forwards a UAF authentication request string from the launching intent to the UAF client given
 * by the second extra, without parsing it. The request is wrapped in an operation intent of type
 * Authentication and sent. The reply reaches onUafAppCommsComplete, which finishes the activity
 * and reports success or failure through UafCallbackDispatcher. Exceptions during setup finish the
 * activity and report a failure at once.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.Bundle;

import com.brilalix.sail.auth3.UafCallbackDispatcher;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf2.UafUtils;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.UafBaseActivity;
import com.qualevik.fido.client.sdk.uaf.errors.OperationType;
import com.qualevik.fidosdklib.R;

import protect.StringDecoder;
import protect.WindowUtils;

public class UafClientAuthenticateActivity extends UafBaseActivity {

	/**
	 * Key for the authentication request string. It is passed as is to
	 * UafUtils.createOperationIntent.
	 */
	public static String EXTRA_AUTHENTICATION_REQUEST;
	/**
	 * Key for the identifier given to sendUafClientIntent as its last argument.
	 */
	public static String EXTRA_UAF_CLIENT_IDENTIFIER;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hmm
		setContentView(R.layout.activity_uaf_client_authenticate);
        // Applied before the try, so it holds even when building the intent fails.
        WindowUtils.setFlags(getWindow(), 1024, 1024);

        try {

			// With no extras this is null, and the next line's exception is reported as
			// UNEXPECTED_ERROR.
			Bundle extras = getIntent().getExtras();
			String authenticationRequest = extras.getString(EXTRA_AUTHENTICATION_REQUEST);
			String uafClientIdentifierStr = extras.getString(EXTRA_UAF_CLIENT_IDENTIFIER);

			// Build the intent
			OperationType operation = OperationType.Authentication;
			// The same operation value is used both to build the intent and to send it, so the two
			// agree.
			Intent intent = UafUtils.createOperationIntent(operation, authenticationRequest);

			//  Send the intent
			sendUafClientIntent(operation, intent, uafClientIdentifierStr);

		} catch (UafProcessingException e) {
			// Logs the error's code and message between decoded text fragments, then reports that
			// same Error.
			Logger2.logError(StringDecoder.decode(16575) + e.getError().getCode() + StringDecoder.decode(16576) + e.getError().getMessage());

			finish();
			UafCallbackDispatcher.getInstance().dispatchFailure(e.getError());
		} catch (Throwable t) {
			Logger2.logError(StringDecoder.decode(16574));
			Logger2.logError(Logger2.stackTraceToString(t));

			// Unknown failures are logged with a stack trace and mapped to UNEXPECTED_ERROR.
			finish();
			UafCallbackDispatcher.getInstance().dispatchFailure(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
		}
	}

	@Override
	public void onUafAppCommsComplete(int requestCode, String message, com.qualevik.fido.client.sdk.core.Error error) {

        // finish activity
        finish();

		// Compares codes with NO_ERROR, so error must not be null.
		if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.NO_ERROR.getCode()) {
			UafCallbackDispatcher.getInstance().dispatchComplete(message);
		} else {
			UafCallbackDispatcher.getInstance().dispatchFailure(error);
		}
	}

	static {
		// Prepares this class's decoded strings once, at class load.
		StringDecoder.initStrings(UafClientAuthenticateActivity.class, 332);
	}
}
