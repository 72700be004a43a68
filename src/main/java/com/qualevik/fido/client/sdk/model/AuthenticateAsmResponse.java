package com.qualevik.fido.client.sdk.model;

/**
 * ASM Authenticate response.
 */
public class AuthenticateAsmResponse extends AsmResponse {
    public AuthenticateOut responseData;

    /**
     * AuthenticateOut: the assertion and its scheme.
     */
    public static class AuthenticateOut {
        public String assertion;
        public String assertionScheme;
    }
}
