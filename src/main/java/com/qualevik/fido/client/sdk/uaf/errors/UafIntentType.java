package com.qualevik.fido.client.sdk.uaf.errors;

/**
 * UAFIntentType of the FIDO UAF client API; getValue() is the value the intent carries.
 */
public enum UafIntentType {
    DISCOVER, DISCOVER_RESULT, CHECK_POLICY, CHECK_POLICY_RESULT, UAF_OPERATION, UAF_OPERATION_RESULT, UAF_OPERATION_COMPLETION_STATUS;

    public String getValue() {
        return name();
    }
}
