/*
 * Factory methods that fill an IntentBuilder for the three request kinds. Each fixes its
 * UafIntentType and passes null for the fields it does not use, so toIntent leaves those extras
 * out.
 */
package com.brilalix.sail.uaf2;

import com.qualevik.fido.client.sdk.model.UAFMessage;
import com.qualevik.fido.client.sdk.uaf.errors.UafIntentType;

/**
 * A collection of platform agnostic request builders for building UAF requests.
 */
public abstract class UafRequests {

    public static IntentBuilder discoverRequest() {
        // A discover request carries only the operation extra.
        return new IntentBuilder(UafIntentType.DISCOVER, null, null, null, null, null);
    }

    public static IntentBuilder operationRequest(UAFMessage message, String sessionId, String payload) {
        return new IntentBuilder(
                UafIntentType.UAF_OPERATION, message, sessionId, payload, null, null);
    }

    /**
     * No session ID or payload is set. A null returnCode means the Intent gets no error code
     * extra.
     */
    public static IntentBuilder completionRequest(
            UAFMessage message, Short returnCode, String errorMessage) {
        return new IntentBuilder(
                UafIntentType.UAF_OPERATION_COMPLETION_STATUS, message, null, null, returnCode,
                errorMessage);
    }
}
