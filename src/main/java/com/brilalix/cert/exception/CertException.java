/*
 * Certificate exception whose text is resolved once, at construction, from a CertErrorCode; when a
 * resource id exists, the text is looked up through SailCert's context.
 */
package com.brilalix.cert.exception;

import com.brilalix.cert.SailCert;

import java.security.cert.CertificateException;

/**
 * 验证证书异常
 */
public class CertException extends CertificateException {

    private final int errorCode;
    private final String errorMessage;

    public CertException(CertErrorCode error) {
        super();
        this.errorCode = error.getCode();
        if (error.getMessageResId() != -1) {
            errorMessage = SailCert.getInstance().getContext().getString(error.getMessageResId());
        } else {
            errorMessage = error.getMessage();
        }
    }

    @Override
    public String getMessage() {
        // For example, HOST_IS_NULL yields its resource string followed by " (-4001)".
        return errorMessage + " (" + errorCode + ")";
    }
}
