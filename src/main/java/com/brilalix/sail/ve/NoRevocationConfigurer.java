/*
 * Configures PKIX path building to skip certificate revocation checks and ignores the extras;
 * CertChainVerifier uses it unless another configurer is set.
 */
package com.brilalix.sail.ve;

import android.os.Bundle;
import android.util.Log;

import java.security.cert.PKIXBuilderParameters;

import strings.StringDecoder;

/**
 * 关闭吊销检查的参数配置器。
 */
public class NoRevocationConfigurer implements ParametersConfigurer {
    @Override
    public void configure(PKIXBuilderParameters parameters, Bundle extras) {
        Log.d(StringDecoder.decode(1009), StringDecoder.decode(1010));
        parameters.setRevocationEnabled(false);
    }
}
