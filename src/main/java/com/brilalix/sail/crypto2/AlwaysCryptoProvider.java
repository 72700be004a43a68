/*
 * Provider variant that always reports itself available and inherits signer and verifier creation
 * from BaseCryptoProvider.
 */
package com.brilalix.sail.crypto2;

import static strings.StringDecoder.decode;

public class AlwaysCryptoProvider extends BaseCryptoProvider {

    @Override
    public boolean isAvailable() {

        return true;
    }

    @Override
    public String getProviderName() {
        return decode(3178);
    }
}
