package com.qualevik.fido.client.sdk.model;

/**
 * ASM Register response.
 */
public class RegisterAsmResponse extends AsmResponse {
    public RegisterOut responseData;

    /**
     * RegisterOut: the assertion and its scheme.
     */
    public static class RegisterOut {
        public String assertion;
        public String assertionScheme;
    }
}
