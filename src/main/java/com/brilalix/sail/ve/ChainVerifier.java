/*
 * Declares one verification call that checks an encoded certificate chain against encoded trust
 * anchors, with options in a Bundle, and reports failure only by throwing.
 */
package com.brilalix.sail.ve;

import android.os.Bundle;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;

/**
 * 说明：证书链验证接口。
 */
public interface ChainVerifier {

    /**
     * Returns normally on success; CertChainVerifier reads the hostname from extras.
     */
    void verify(byte[][] certChain, byte[][] trustAnchors, Bundle extras)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            CertPathBuilderException, CertPathValidatorException, CertificateException;
}
