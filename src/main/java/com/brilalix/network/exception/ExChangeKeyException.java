/*
 * Signals a failed key exchange as an IOException that carries a numeric code and a message,
 * either passed in directly or resolved from a NetErrorCode.
 */
package com.brilalix.network.exception;

import com.brilalix.cert.SailCert;

import java.io.IOException;

//交换密钥失败
public class ExChangeKeyException extends IOException {
    private final int errorCode;
    private final String errorMessage;

    public ExChangeKeyException(NetErrorCode errorCode) {
        this.errorCode = errorCode.getCode();
        // A positive resource id means the text is localized through the SailCert context; entries
        // built from a literal message carry -1 and use that message instead.
        if (errorCode.getStringResId() > 0) {
            this.errorMessage = SailCert.getInstance().getContext().getString(errorCode.getStringResId());
        } else {
            this.errorMessage = errorCode.getMessage();
        }
    }

    public ExChangeKeyException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }

}
