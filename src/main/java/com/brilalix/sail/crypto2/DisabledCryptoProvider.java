/*
 * Provider variant that always reports itself unavailable while still inheriting the base signer
 * and verifier factories.
 */
package com.brilalix.sail.crypto2;

import static strings.StringDecoder.decode;

public class DisabledCryptoProvider extends BaseCryptoProvider {

    @Override
    public boolean isAvailable() {

        return false;
    }

    @Override
    public String getProviderName() {
        return decode(3144);
    }
}
