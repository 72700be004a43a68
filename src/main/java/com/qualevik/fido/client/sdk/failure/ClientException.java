package com.qualevik.fido.client.sdk.failure;

import support.StringDecoder;

/**
 * An exception thrown by the FIDO Client SDK
 */
public class ClientException extends Exception {

    /**
     * Changing this value breaks reading previously serialised instances.
     */
    private static final long serialVersionUID = 0L;

    static {
        StringDecoder.init(ClientException.class, 304);
    }

    public ClientException(String message) {
        super(message);
    }

}
