package com.qualevik.fido.client.sdk.model;

/**
 * ASM GetInfo response.
 */
public class GetInfoAsmResponse extends AsmResponse {
    public GetInfoOut responseData;

    /**
     * GetInfoOut: the authenticators the ASM offers.
     */
    public static class GetInfoOut {
        public AsmAuthenticatorInfo[] Authenticators;
    }
}
