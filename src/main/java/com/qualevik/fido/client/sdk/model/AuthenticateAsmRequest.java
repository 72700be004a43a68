package com.qualevik.fido.client.sdk.model;

/**
 * ASM Authenticate request.
 */
public class AuthenticateAsmRequest extends AsmRequest {
    public AuthenticateIn args;

    @Override
    public void setArgs(IAsmRequestArgs args) {
        this.args = (AuthenticateIn) args;
    }

    @Override
    public AuthenticateIn getArgs() {
        return args;
    }
}
