package com.brilalix.sail.ve;

import android.os.Bundle;

import java.security.cert.PKIXBuilderParameters;

/**
 * 说明：PKIX参数配置接口。
 */
public interface ParametersConfigurer {
    /**
     * Configures the PKIX parameters as needed.
     * 根据需要配置PKIX参数。
     *
     * @param parameters The parameters to configure.
     * @param extras The extras bundle.
     */
    void configure(PKIXBuilderParameters parameters, Bundle extras);
}
