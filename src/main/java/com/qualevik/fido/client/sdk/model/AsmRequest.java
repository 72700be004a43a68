package com.qualevik.fido.client.sdk.model;

/**
 * ASM request (ASMRequest dictionary); subclasses carry the typed args.
 */
public class AsmRequest {
    public enum Type {
        GetInfo, Register, Authenticate, Deregister, GetRegistrations, OpenSettings
    }

    public String requestType;
    public Version asmVersion = new Version(1, 0);
    public Integer authenticatorIndex;
    public Extension[] exts;

    public void setArgs(IAsmRequestArgs args) {
    }

    public IAsmRequestArgs getArgs() {
        return null;
    }
}
