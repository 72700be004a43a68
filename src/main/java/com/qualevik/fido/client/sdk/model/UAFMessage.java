package com.qualevik.fido.client.sdk.model;

/**
 * UAF client-API message: protocol message plus additional data.
 */
public class UAFMessage {
    public String uafProtocolMessage;
    public String additionalData;

    public UAFMessage() {
    }

    public String getUafProtocolMessage() {
        return uafProtocolMessage;
    }

    public void setUafProtocolMessage(String uafProtocolMessage) {
        this.uafProtocolMessage = uafProtocolMessage;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public UAFMessage(String uafProtocolMessage, String additionalData) {
        this.uafProtocolMessage = uafProtocolMessage;
        this.additionalData = additionalData;
    }

}
