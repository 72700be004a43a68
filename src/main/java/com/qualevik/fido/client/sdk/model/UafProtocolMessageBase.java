package com.qualevik.fido.client.sdk.model;

/**
 * Base of every UAF protocol message.
 */
public class UafProtocolMessageBase {
    public OperationHeader header;

    public UafProtocolMessageBase() {
    }

    public OperationHeader getHeader() {
        return header;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

}
