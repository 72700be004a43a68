/*
 * Sends one deregistration request to each UAF client listed in the intent extras, one after
 * another. onCreate sends to the first client, and each reply in onUafAppCommsComplete triggers
 * the next send until currentIndex reaches the array length. currentIndex is the state the two
 * methods share: it counts sends already started. Only the last client's reply is reported through
 * CallbackDispatcher, and any failure while sending finishes the activity and posts an error.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.Bundle;

import com.brilalix.sail.uaf2.UafUtils;
import com.brilalix.sail.deregistration.CallbackDispatcher;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.UafBaseActivity;
import com.qualevik.fido.client.sdk.uaf.errors.OperationType;
import com.qualevik.fidosdklib.R;

import runtime.StringDecoder;
import runtime.WindowUtils;

public class UafClientDeregisterActivity extends UafBaseActivity {

    // Assigned by StringDecoder.initStrings in the static initializer
    public static String EXTRA_DEREGISTRATION_REQUEST;
    public static String EXTRA_UAF_CLIENT_IDENTIFIERS;
    /**
     * Both fields are re-read from the intent extras on every send.
     */
    public String[] clientIdentifiers;
    public String deregistrationRequest;
    public int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaf_client_deregister);
        WindowUtils.setFlags(getWindow(), 1024, 1024);

        sendDeregistrationRequestToClient();
    }

    @Override
    public void onUafAppCommsComplete(int result, String data, Error error) {
        // Example: with three clients, sends use indexes 0, 1 and 2, leaving currentIndex at 3
        // after the third send, so the third reply finishes. Replies from the first two clients,
        // including errors, are ignored.
        if(currentIndex == clientIdentifiers.length) {
            //The result from the last UAF client completes the operation
            finish();
            if (error.getCode() == Error.NO_ERROR.getCode()) {
                CallbackDispatcher.getInstance().postComplete();
            } else {
                CallbackDispatcher.getInstance().postError(error);
            }
        } else {
            sendDeregistrationRequestToClient();
        }
    }

    public void sendDeregistrationRequestToClient() {
        try {
            Bundle bundle = getIntent().getExtras();
            deregistrationRequest = bundle.getString(EXTRA_DEREGISTRATION_REQUEST);
            clientIdentifiers = bundle.getStringArray(EXTRA_UAF_CLIENT_IDENTIFIERS);

            // A null or empty identifier array throws here, which the Throwable branch reports as
            // UNEXPECTED_ERROR.
            Logger2.logDebug(StringDecoder.decode(16269) + clientIdentifiers[currentIndex].toString());
            OperationType operationType = OperationType.Deregistration;

            // The post-increment runs while the arguments are evaluated, so the index advances
            // even if sendUafClientIntent then throws.
            sendUafClientIntent(operationType, UafUtils.createOperationIntent(operationType, deregistrationRequest), clientIdentifiers[currentIndex++]);
        } catch (UafProcessingException e) {
            Logger2.logError(StringDecoder.decode(16271) + e.getError().getCode() + StringDecoder.decode(16272) + e.getError().getMessage());
            finish();
            CallbackDispatcher.getInstance().postError(e.getError());
        }
        catch (Throwable t) {
            Logger2.logError(StringDecoder.decode(16270));
            Logger2.logError(Logger2.stackTraceToString(t));
            finish();
            CallbackDispatcher.getInstance().postError(Error.UNEXPECTED_ERROR);
        }
    }

    static {
        // Assigns the extra key fields read by sendDeregistrationRequestToClient.
        StringDecoder.initStrings(UafClientDeregisterActivity.class, 181);
    }
}
