/*
 * Holds the fields of one UAF request and turns them into an Intent with a fixed action and type.
 * Each non-null field becomes one extra under its own decoded key, so null fields are simply
 * absent from the Intent. The message is serialized to JSON with Gson, the operation is stored as
 * its getValue() result, and the error code as a primitive short. All fields are final and set
 * once in the constructor. UafRequests supplies only the fields each request kind needs.
 */
package com.brilalix.sail.uaf2;

import android.content.Intent;

import com.qualevik.fido.client.sdk.model.UAFMessage;
import com.qualevik.fido.client.sdk.uaf.errors.UafIntentType;
import com.google.gson.Gson;

import strings.StringDecoder;

public class IntentBuilder {

    public final UafIntentType operation;
    public final UAFMessage message;
    public final String sessionId;
    public final String payload;
    public final Short errorCode;
    public final String errorMessage;

    public IntentBuilder(UafIntentType operation, UAFMessage message, String sessionId,
            String payload, Short errorCode, String errorMessage) {

        this.operation = operation;
        this.message = message;
        this.sessionId = sessionId;
        this.payload = payload;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(12705));
        intent.setType(StringDecoder.decode(12706));
        Gson gson = new Gson();
        if (this.operation != null) {
            intent.putExtra(StringDecoder.decode(12707), operation.getValue());
        }
        if (this.message != null) {
            intent.putExtra(StringDecoder.decode(12708), gson.toJson(this.message));
        }
        if (this.sessionId != null) {
            intent.putExtra(StringDecoder.decode(12709), this.sessionId);
        }
        if (this.payload != null) {
            intent.putExtra(StringDecoder.decode(12710), this.payload);
        }
        if (this.errorCode != null) {
            // Unboxing selects the short overload of putExtra, so a receiver can read the value
            // with getShortExtra.
            intent.putExtra(StringDecoder.decode(12711), this.errorCode.shortValue());
        }
        if (this.errorMessage != null) {
            intent.putExtra(StringDecoder.decode(12712), this.errorMessage);
        }
        return intent;
    }
}
