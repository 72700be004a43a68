/*
 * Reads a JSON deregistration request and an ASM identifier from the launching intent's extras,
 * wraps the request in an ASM intent and sends it, then waits for the reply in
 * onUafAppCommsComplete. Any outcome ends the activity and reports through CallbackDispatcher: a
 * UafProcessingException posts its own error, any other throwable posts UNEXPECTED_ERROR, and a
 * reply posts completion or the reply's error. The extra key fields are filled by the static
 * initializer before any instance reads them.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;
import android.os.Bundle;

import com.brilalix.sail.deregistration.CallbackDispatcher;
import com.brilalix.sail.fido.AsmRequestWrapper;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafBaseActivity;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import runtime.StringDecoder;
import runtime.WindowUtils;

public class UafAsmDeregisterActivity extends UafBaseActivity {

    // Assigned by StringDecoder.initStrings in the static initializer
    public static String EXTRA_DEREGISTER_ASM_REQUEST;
    public static String EXTRA_UAF_ASM_IDENTIFIER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same message is logged by both failure branches below.
        String errorMessage = StringDecoder.decode(18069);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaf_asm_deregister);
        WindowUtils.setFlags(getWindow(), 1024, 1024);

        try {
            // getExtras returns null when the intent carries no extras, so the next line would
            // throw and land in the Throwable branch, posting UNEXPECTED_ERROR.
            Bundle bundle = getIntent().getExtras();
            String deregisterAsmRequestMessage = bundle.getString(EXTRA_DEREGISTER_ASM_REQUEST);
            String uafAsmIdentifier = bundle.getString(EXTRA_UAF_ASM_IDENTIFIER);
            DeregisterAsmRequest deregisterAsmRequest =  new Gson().fromJson(deregisterAsmRequestMessage, DeregisterAsmRequest.class);
            Intent uafAsmIntent = new AsmRequestWrapper(deregisterAsmRequest).toIntent();
            sendUafAsmIntent(AsmRequest.Type.Deregister, uafAsmIntent, uafAsmIdentifier);
        } catch (UafProcessingException e) {
            Logger2.logError(errorMessage);
            // The activity is finished before the error is posted, so callbacks run while it is
            // already closing.
            finish();
            CallbackDispatcher.getInstance().postError(e.getError());
        } catch (Throwable t) {
            Logger2.logError(errorMessage);
            Logger2.logError(Logger2.stackTraceToString(t));
            finish();
            CallbackDispatcher.getInstance().postError(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onUafAppCommsComplete(int result, String data, Error error) {

        //Any result received from the UAF ASM App is deemed to complete the operation
        finish();

        // Success is decided by comparing error codes, so any Error carrying NO_ERROR's code
        // counts as completion.
        if (error.getCode() == Error.NO_ERROR.getCode()) {
            CallbackDispatcher.getInstance().postComplete();
        } else {
            CallbackDispatcher.getInstance().postError(error);
        }
    }


    static {
        // Assigns the extra key fields used as bundle keys in onCreate.
        StringDecoder.initStrings(UafAsmDeregisterActivity.class, 363);
    }
}
