package com.qualevik.fido.client.sdk.model;

/**
 * UAF transaction: content type and base64url content to show the user.
 */
public class Transaction {
    public String contentType;
    public String content;
    public DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;

    public Transaction() {
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public DisplayPNGCharacteristicsDescriptor getTcDisplayPNGCharacteristics() {
        return tcDisplayPNGCharacteristics;
    }

    public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics) {
        this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
    }

}
