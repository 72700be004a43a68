/*
 * Turns a JSON ASM registration request from the starting intent into an ASM intent, hands it to
 * the base activity, then relays the outcome to RegistrationCallbackDispatcher. onCreate parses
 * the request with Gson into a RegisterAsmRequest, wraps it in an AsmRequestWrapper and sends the
 * result with the target ASM identifier. When the ASM exchange ends, onUafAppCommsComplete closes
 * the activity and reports success or failure.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;
import android.os.Bundle;

import com.brilalix.sail.fido.AsmRequestWrapper;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.registration.RegistrationCallbackDispatcher;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafBaseActivity;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import support.StringDecoder;
import support.WindowUtils;

public class UafAsmRegisterActivity extends UafBaseActivity {

	// Keys for Intent bundle
	public static String EXTRA_REGISTER_ASM_REQUEST;
	/**
	 * Extras keys for the request JSON and the ASM identifier; no value is assigned to them in
	 * this class.
	 */
	public static String EXTRA_UAF_ASM_IDENTIFIER;

	static {
		StringDecoder.init(UafAsmRegisterActivity.class, 386);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uaf_asm_register);
        WindowUtils.setFlags(getWindow(), 1024, 1024);

		try {
			// Missing extras raise a NullPointerException on the next line, which falls to the
			// Throwable branch and is reported as UNEXPECTED_ERROR.
			Bundle inputBundle = getIntent().getExtras();
			String registerAsmRequestJson = inputBundle.getString(EXTRA_REGISTER_ASM_REQUEST);
			String UafAsmIdentifier = inputBundle.getString(EXTRA_UAF_ASM_IDENTIFIER);
            RegisterAsmRequest registerAsmRequest = new Gson().fromJson(registerAsmRequestJson, RegisterAsmRequest.class);
            AsmRequestWrapper asmRequestWrapper = new AsmRequestWrapper(registerAsmRequest);

			Intent intent = asmRequestWrapper.toIntent();

            sendUafAsmIntent(AsmRequest.Type.Register, intent, UafAsmIdentifier);

		} catch (UafProcessingException e) {
			// Processing failures keep their own error code, while any other throwable is logged
			// with its stack trace and reported as UNEXPECTED_ERROR. Both paths finish the
			// activity before notifying.
			String msg = StringDecoder.decode(19489) ;
			Logger2.logError(msg);
			finish();
			RegistrationCallbackDispatcher.getInstance().notifyFailure(e.getError());
		} catch (Throwable e) {
			String msg = StringDecoder.decode(19489) ;
			Logger2.logError(msg);
			Logger2.logError(Logger2.stackTraceToString(e));
			finish();
			RegistrationCallbackDispatcher.getInstance().notifyFailure(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
		}
	}

	@Override
	public void onUafAppCommsComplete(int requestCode, String authenticationResponseJson, com.qualevik.fido.client.sdk.core.Error error) {

		// The activity closes before the dispatcher is told. Success is decided by comparing codes
		// with NO_ERROR, so any Error carrying that code counts as success and the response JSON
		// is passed on.
		finish();

		// Report the outcome to the registration callback
		if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.NO_ERROR.getCode()) {
			RegistrationCallbackDispatcher.getInstance().notifySuccess(authenticationResponseJson);
		} else {
			RegistrationCallbackDispatcher.getInstance().notifyFailure(error);
		}
	}
}
