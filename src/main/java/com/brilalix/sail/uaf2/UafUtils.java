package com.brilalix.sail.uaf2;

import android.content.Intent;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.UAFMessage;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.errors.OperationType;
import com.google.gson.Gson;

import strings.StringDecoder;

/**
 * Functions used for building platform specific intents used for the UAF protocol.
 */
public abstract class UafUtils {

    /**
     * Creates the UAF intent used to discover the individual authenticators on the platform.
     */
    public static IntentBuilder buildDiscoverRequest() {
        return UafRequests.discoverRequest();
    }

    /**
     * Creates the UAF Intent used to populate the supplied UAF JSON protocol message on the
     * authenticators.
     */
    public static IntentBuilder buildOperationRequest(String message) {
        // The message text goes into a UAFMessage; no session id is set, and a fixed payload
        // string is passed.
        return UafRequests.operationRequest(new UAFMessage(message, null), null, StringDecoder.decode(12759));
    }

    /**
     * Creates the UAF Intent that instructs the client that it can complete a UAF transaction.
     */
    public static IntentBuilder buildCompletionRequest(
            String operationId, int statusCode, String message) {
        // statusCode is narrowed to short, so values outside -32768..32767 wrap, e.g. 65536
        // becomes 0. operationId is placed as the UAFMessage text.
        return UafRequests.completionRequest(
                new UAFMessage(operationId, null), (short) statusCode, message);
    }

    /**
     * Checks if the user cancelled the transaction.
     */
    public static void checkUserCancelled(Intent result) {

        Logger2.logDebug(StringDecoder.decode(12770));

        // -1 stands for a missing error code extra.
        short errorCode = result.getShortExtra(StringDecoder.decode(12771), (short) -1);
        String errorMessage = result.getStringExtra(StringDecoder.decode(12772));

        // Cancellation is recognised only as UNEXPECTED_ERROR with one of two specific messages;
        // anything else returns normally.
        if (errorCode == Error.UNEXPECTED_ERROR.getCode() && errorMessage != null &&
                (errorMessage.equals(StringDecoder.decode(12773)) ||
                        errorMessage.equals(StringDecoder.decode(12774)))) {
            throw new UafProcessingException(Error.USER_CANCELLED);
        }
    }

    /**
     * Parses the UAF intent and returns the JSON payload to the caller.
     */
    public static String parseResponse(OperationType operation, Intent intent) {

        Logger2.logDebug(StringDecoder.decode(12760));
        // Logged before any checks, so failing responses are logged too.
        UafIntents.logIntent(intent, operation);

        String jsonResponse = null;

        short errorCode = intent.getShortExtra(StringDecoder.decode(12761), (short) -1);
        // Any code other than NO_ERROR throws, mapped from that code, before the result name is
        // read.
        if (errorCode != Error.NO_ERROR.getCode()) {
            throw new UafProcessingException(com.qualevik.fido.client.sdk.uaf.errors.ErrorCode.fromCode(errorCode).getSdkError());
        }

        String resultName = intent.getStringExtra(StringDecoder.decode(12762));
        // A missing or unknown result name throws, so only three result names are accepted.
        if (resultName == null) {
            throw new RuntimeException(StringDecoder.decode(12769));
        }
        // Returns null for the no-payload result, and for the third result when it carries no
        // payload.
        if (resultName.equals(StringDecoder.decode(12763))) {
            jsonResponse = intent.getStringExtra(StringDecoder.decode(12767));
        } else if (resultName.equals(StringDecoder.decode(12764))) {
            // This result carries no payload.
        } else if (resultName.equals(StringDecoder.decode(12765))) {
            String payload = intent.getStringExtra(StringDecoder.decode(12768));
            if (payload != null) {
                Gson gson = new Gson();
                // The third result wraps the protocol message in JSON; only the protocol message
                // text is returned.
                UAFMessage uafMessage = gson.fromJson(payload, UAFMessage.class);
                jsonResponse = uafMessage.getUafProtocolMessage();
            }
        } else {
            throw new RuntimeException(StringDecoder.decode(12766) + resultName);
        }
        return jsonResponse;
    }

    /**
     * Builds the UAF discover intent.
     */
    public static Intent createDiscoverIntent() {
        return buildDiscoverRequest().toIntent();
    }

    /**
     * Builds the UAF operation intent.
     */
    public static Intent createOperationIntent(OperationType operation, String uafMessage) {

        Intent request;

        // Only the three message-carrying operations are accepted; any other throws.
        switch (operation) {
            case Registration:
            case Authentication:
            case Deregistration:
                request = buildOperationRequest(uafMessage).toIntent();
                UafIntents.logOperation(request, operation);
                break;
            default:
                throw new RuntimeException(StringDecoder.decode(12758) + operation.toString());
        }

        return request;
    }

    /**
     * Builds the UAF operation completion intent.
     */
    public static Intent createCompletionIntent(String uafMessage, int resultCode, String waId) {
        return buildCompletionRequest(uafMessage, resultCode, waId).toIntent();
    }

    /**
     * Selects a UAF version from a set of versions advertised by an authenticator.
     */
    public static Version selectVersion(DiscoveryData discoveryData) {

        //Select version
        Version[] supportedVersions = FidoSdkContext.getInstance().getSupportedVersions();
        // The first supported version is taken as the SDK's ceiling; an empty array throws
        // ArrayIndexOutOfBoundsException.
        Version sdkVersion = supportedVersions[0];
        Version selectedVersion = null;

        // Pick the highest advertised version that does not exceed the SDK's version.
        for (Version version : discoveryData.getSupportedUAFVersions()) {
            // compareTo < 1 means at or below sdkVersion. E.g. with SDK 1.1 and advertised 1.0,
            // 1.1 and 1.2, the result is 1.1.
            if (version.compareTo(sdkVersion) < 1) {
                if (selectedVersion == null) {
                    selectedVersion = version;
                } else if (version.compareTo(selectedVersion) > 0) {
                    selectedVersion = version;
                }
            }
        }

        // null when no advertised version is at or below the SDK's.
        return selectedVersion;
    }

    /**
     * Reads a boolean flag from the configuration store.
     */
    public static boolean isConfigFlagEnabled() {
        // Boolean.parseBoolean gives true only for "true" in any case; null or any other text
        // gives false.
        return Boolean.parseBoolean(ConfigHolder.getStore().getValue(StringDecoder.decode(12775), StringDecoder.decode(12776)));
    }
}
