/*
 * Provider variant that always reports itself unavailable. Signer and verifier creation are
 * inherited from BaseCryptoProvider.
 */
package com.brilalix.sail.crypto2;

import static strings.StringDecoder.decode;

public class NullCryptoProvider extends BaseCryptoProvider {

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getProviderName() {
        return decode(3206);
    }
}
