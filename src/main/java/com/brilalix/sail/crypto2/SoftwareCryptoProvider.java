/*
 * Provider variant that is available when CertificateConstants.isAvailable holds and
 * SecurityManager reports no secure hardware. This makes it the exact complement of
 * HardwareCryptoProvider's check.
 */
package com.brilalix.sail.crypto2;

import com.brilalix.sail.security2.SecurityManager;

import static strings.StringDecoder.decode;

public class SoftwareCryptoProvider extends BaseCryptoProvider {

    @Override
    public boolean isAvailable() {
        return CertificateConstants.isAvailable() && !SecurityManager.getInstance().isSecureHardware();
    }

    @Override
    public String getProviderName() {
        return decode(3096);
    }
}
