package com.qualevik.fido.client.sdk.model;

/**
 * ASM Register request.
 */
public class RegisterAsmRequest extends AsmRequest {
    public RegisterIn args;

    @Override
    public void setArgs(IAsmRequestArgs args) {
        this.args = (RegisterIn) args;
    }

    @Override
    public RegisterIn getArgs() {
        return args;
    }
}
