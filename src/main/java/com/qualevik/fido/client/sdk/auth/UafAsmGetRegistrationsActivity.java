/*
 * Reads a JSON get-registrations request from the launching intent, parses it as a plain
 * AsmRequest and sends it to the named ASM as a GetRegistrations operation. Setup failures finish
 * the activity and report through UafCallbackDispatcher. The eventual reply arrives in
 * onUafAppCommsComplete, which finishes the activity and routes the outcome to the
 * UafEventNotifier singleton instead.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.Bundle;

import com.brilalix.sail.auth3.UafCallbackDispatcher;
import com.brilalix.sail.auth3.UafEventNotifier;
import com.brilalix.sail.fido.AsmRequestWrapper;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafBaseActivity;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import protect.StringDecoder;
import protect.WindowUtils;

public class UafAsmGetRegistrationsActivity extends UafBaseActivity {

    /**
     * Key for the JSON request string. A missing key gives null.
     */
    public static String EXTRA_GET_REGISTRATIONS_ASM_REQUEST;

    /**
     * Key for the identifier that is handed to sendUafAsmIntent as its last argument.
     */
    public static String EXTRA_UAF_ASM_IDENTIFIER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Decoded up front so that both catch branches log the same text.
        String errorMessage = StringDecoder.decode(122);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaf_asm_get_registrations);
        // Set before the try, so the window flags apply whatever happens to the request.
        WindowUtils.setFlags(getWindow(), 1024, 1024);

        try {
            // A missing extras bundle is null here, and the resulting exception is reported as
            // UNEXPECTED_ERROR.
            Bundle extras = getIntent().getExtras();
            String getRegistrationsAsmRequestStr = extras.getString(EXTRA_GET_REGISTRATIONS_ASM_REQUEST);
            String uafAsmIdentifierStr = extras.getString(EXTRA_UAF_ASM_IDENTIFIER);

            // Create the java object model from the json
            Gson gson = new Gson();
            // Parsed into the base AsmRequest type, because this operation needs no subtype
            // fields; bad JSON throws into the Throwable branch.
            AsmRequest getRegistrationsAsmRequest = gson.fromJson(getRegistrationsAsmRequestStr, AsmRequest.class);

            // Create our asm request wrapper
            AsmRequestWrapper asmRequest = new AsmRequestWrapper(getRegistrationsAsmRequest);
            Intent intent = asmRequest.toIntent();

            //  Send the intent
            sendUafAsmIntent(AsmRequest.Type.GetRegistrations, intent, uafAsmIdentifierStr);

        } catch (UafProcessingException e) {
            Logger2.logError(errorMessage);

            // Finish first, then pass the exception's own Error to the caller.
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

        // Codes are compared, so error must be non-null. Success sends the raw reply message to
        // notifyMessage, and any other code goes to notifyError.
        if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.NO_ERROR.getCode()) {
            UafEventNotifier.getInstance().notifyMessage(message);
        } else {
            UafEventNotifier.getInstance().notifyError(error);
        }
    }

    static {
        // Runs once at class load, before any decode call in this class.
        StringDecoder.initStrings(UafAsmGetRegistrationsActivity.class, 346);

    }
}
