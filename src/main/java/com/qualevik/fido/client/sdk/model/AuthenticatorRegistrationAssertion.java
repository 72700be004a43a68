package com.qualevik.fido.client.sdk.model;

/**
 * UAF registration assertion.
 */
public class AuthenticatorRegistrationAssertion {
    public String assertionScheme;
    public String assertion;
    public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    public Extension[] exts;

    public AuthenticatorRegistrationAssertion() {
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public String getAssertion() {
        return assertion;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
        return tcDisplayPNGCharacteristics;
    }

    public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
        this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
    }

    public Extension[] getExts() {
        return exts;
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }

}
