package com.qualevik.fido.client.sdk.uaf.errors;

/**
 * UAFIntentType of the FIDO UAF client API; a() is the value the intent carries.
 */
public enum a {
    DISCOVER, DISCOVER_RESULT, CHECK_POLICY, CHECK_POLICY_RESULT, UAF_OPERATION, UAF_OPERATION_RESULT, UAF_OPERATION_COMPLETION_STATUS;

    public String a() {
        return name();
    }
}
