/*
 * Provider variant that is available when CertificateConstants.isAvailable holds and secure
 * hardware is present. Because that check returns true, its availability matches
 * HardwareCryptoProvider's.
 */
package com.brilalix.sail.crypto2;

import com.brilalix.sail.security2.SecurityManager;

import static strings.StringDecoder.decode;

public class StrongCryptoProvider extends BaseCryptoProvider {

    @Override
    public boolean isAvailable() {

        return CertificateConstants.isAvailable() && SecurityManager.getInstance().isSecureHardware();
    }

    @Override
    public String getProviderName() {

        return decode(3200);
    }
}
