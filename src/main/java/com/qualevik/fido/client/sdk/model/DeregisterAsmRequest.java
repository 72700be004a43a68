package com.qualevik.fido.client.sdk.model;

/**
 * ASM Deregister request.
 */
public class DeregisterAsmRequest extends AsmRequest {
    public DeregisterIn args;

    @Override
    public void setArgs(IAsmRequestArgs args) {
        this.args = (DeregisterIn) args;
    }

    @Override
    public DeregisterIn getArgs() {
        return args;
    }
}
