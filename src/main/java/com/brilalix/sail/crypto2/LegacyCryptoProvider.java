/*
 * Provider variant that is available when CertificateConstants.isSupported returns false. That
 * method returns true, so isAvailable returns false.
 */
package com.brilalix.sail.crypto2;

import static strings.StringDecoder.decode;

public class LegacyCryptoProvider extends BaseCryptoProvider {

    @Override
    public boolean isAvailable() {

        return !CertificateConstants.isSupported();
    }

    @Override
    public String getProviderName() {
        return decode(3158);
    }
}
