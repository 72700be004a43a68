/*
 * Stand-in for the HYPR trusted-crypto SDK's key parameters (the SDK is not on Maven Central):
 * the alias a trusted key is kept under.
 */
package com.hypr.crypto;

public class ParamSpec {
    private final String alias;

    public ParamSpec(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
