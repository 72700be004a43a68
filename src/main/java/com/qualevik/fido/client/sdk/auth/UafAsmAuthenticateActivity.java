/*
 * Takes a JSON authenticate request from the launching intent, wraps it as an ASM intent and sends
 * it to the ASM given by the second extra. onCreate does the parsing and sending. The reply comes
 * back later through onUafAppCommsComplete, which finishes the activity and reports the result
 * through the UafCallbackDispatcher singleton. If setup throws, the activity finishes at once and
 * reports a failure, so a launch that breaks early still reaches the caller.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.Bundle;

import com.brilalix.sail.auth3.UafCallbackDispatcher;
import com.brilalix.sail.fido.AsmRequestWrapper;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafBaseActivity;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import protect.StringDecoder;
import protect.WindowUtils;

public class UafAsmAuthenticateActivity extends UafBaseActivity {

    /**
     * Key under which the caller must store the request as a JSON string. It is read with
     * getString, so if the key is absent the value is null.
     */
    public static String EXTRA_AUTHENTICATE_ASM_REQUEST;

    /**
     * Key for the identifier string that is passed unchanged as the last argument of
     * sendUafAsmIntent.
     */
    public static String EXTRA_UAF_ASM_IDENTIFIER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Decoded before the try so that both catch branches can log it. Decoding depends on the
        // static block at the end of the class, which has already run once the class is loaded.
        String errorMessage = StringDecoder.decode(15183);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaf_asm_authenticate);
        // Applied before the try, so the window setup holds even when the request cannot be
        // parsed.
        WindowUtils.setFlags(getWindow(), 1024, 1024);

        try {
            // When the intent has no extras this is null, and the next line throws; that ends in
            // the Throwable branch as UNEXPECTED_ERROR.
            Bundle extras = getIntent().getExtras();
            String authenticateAsmRequestStr = extras.getString(EXTRA_AUTHENTICATE_ASM_REQUEST);
            String uafAsmIdentifierStr = extras.getString(EXTRA_UAF_ASM_IDENTIFIER);

            // Create the java object model from the json
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw, which is also reported as UNEXPECTED_ERROR.
            AuthenticateAsmRequest authenticateAsmRequest = gson.fromJson(authenticateAsmRequestStr, AuthenticateAsmRequest.class);

            // Create our asm request wrapper
            AsmRequestWrapper asmRequest = new AsmRequestWrapper(authenticateAsmRequest);
            Intent intent = asmRequest.toIntent();

            //  Send the intent
            sendUafAsmIntent(AsmRequest.Type.Authenticate, intent, uafAsmIdentifierStr);

        } catch (UafProcessingException e) {
            Logger2.logError(errorMessage);

            // The activity finishes before the failure is dispatched, and the exception's own
            // Error is passed on unchanged.
            finish();
            UafCallbackDispatcher.getInstance().dispatchFailure(e.getError());
        } catch (Throwable t) {
            Logger2.logError(errorMessage);
            Logger2.logError(Logger2.stackTraceToString(t));

            finish();
            UafCallbackDispatcher.getInstance().dispatchFailure(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onUafAppCommsComplete(int requestCode, String message, com.qualevik.fido.client.sdk.core.Error error) {
        // finish activity
        finish();

        // Success is decided by comparing codes with NO_ERROR rather than by object identity, so
        // error must not be null; every other code is a failure.
        if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.NO_ERROR.getCode()) {
            UafCallbackDispatcher.getInstance().dispatchComplete(message);
        } else {
            UafCallbackDispatcher.getInstance().dispatchFailure(error);
        }
    }

    static {
        // Loads the strings that this class decodes. It runs once at class load, before any
        // onCreate.
        StringDecoder.initStrings(UafAsmAuthenticateActivity.class, 321);
    }
}
