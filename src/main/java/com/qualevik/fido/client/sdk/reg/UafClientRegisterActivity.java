/*
 * Forwards a UAF registration request to an external UAF client and relays the result to
 * RegistrationCallbackDispatcher. onCreate builds a Registration operation intent from the request
 * JSON, which is passed through unparsed, and sends it with the client identifier through the base
 * activity. onUafAppCommsComplete then finishes and reports either success with the response JSON
 * or failure with the returned error.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;
import android.os.Bundle;

import com.brilalix.sail.uaf2.UafUtils;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.registration.RegistrationCallbackDispatcher;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.UafBaseActivity;
import com.qualevik.fido.client.sdk.uaf.errors.OperationType;
import com.qualevik.fidosdklib.R;

import support.StringDecoder;
import support.WindowUtils;

public class UafClientRegisterActivity extends UafBaseActivity {

	// Keys for Intent bundle
	public static String EXTRA_REGISTRATION_REQUEST;
	/**
	 * Extras keys for the request JSON and the client identifier; this class never assigns them.
	 */
	public static String EXTRA_UAF_CLIENT_IDENTIFIER;

	static {
		StringDecoder.init(UafClientRegisterActivity.class, 338);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uaf_client_register);
        WindowUtils.setFlags(getWindow(), 1024, 1024);

		try {
			// If the intent has no extras, the lookup on the next line fails and the Throwable
			// branch reports UNEXPECTED_ERROR.
			Bundle inputBundle = getIntent().getExtras();
			String registrationRequestJson = inputBundle.getString(EXTRA_REGISTRATION_REQUEST);
			String UafClientIdentifier = inputBundle.getString(EXTRA_UAF_CLIENT_IDENTIFIER);

			Intent intent = UafUtils.createOperationIntent(OperationType.Registration, registrationRequestJson);

			sendUafClientIntent(OperationType.Registration, intent, UafClientIdentifier);

		} catch (UafProcessingException e) {
			// A UafProcessingException keeps its specific error; every failure path logs, finishes
			// the activity and then notifies the dispatcher.
			String msg = StringDecoder.decode(14072) ;
			Logger2.logError(msg);
			finish();
			RegistrationCallbackDispatcher.getInstance().notifyFailure(e.getError());
		} catch (Throwable e) {
			String msg = StringDecoder.decode(14072) ;
			Logger2.logError(msg);
			Logger2.logError(Logger2.stackTraceToString(e));
			finish();
			RegistrationCallbackDispatcher.getInstance().notifyFailure(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
		}
	}

	@Override
	public void onUafAppCommsComplete(int requestCode, String authenticationResponseJson, com.qualevik.fido.client.sdk.core.Error error) {

		// Finishing first means the dispatcher callback runs after this screen has begun closing;
		// a code equal to NO_ERROR's selects success.
		finish();

		// Report the outcome to the registration callback
		if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.NO_ERROR.getCode()) {
			RegistrationCallbackDispatcher.getInstance().notifySuccess(authenticationResponseJson);
		} else {
			RegistrationCallbackDispatcher.getInstance().notifyFailure(error);
		}
	}
}
