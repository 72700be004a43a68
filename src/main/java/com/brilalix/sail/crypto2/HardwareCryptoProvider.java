/*
 * Provider variant that is available exactly when SecurityManager reports secure hardware. Signer
 * and verifier creation come unchanged from BaseCryptoProvider.
 */
package com.brilalix.sail.crypto2;

import com.brilalix.sail.security2.SecurityManager;

import static strings.StringDecoder.decode;

public class HardwareCryptoProvider extends BaseCryptoProvider {

    @Override
    public boolean isAvailable() {
        return SecurityManager.getInstance().isSecureHardware();
    }

    @Override
    public String getProviderName() {
        return decode(3229);
    }
}
