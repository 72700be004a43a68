/*
 * Stand-in for the Eracom OBM2 PIN-block library's EncryptedMessageException (the library is not on Maven Central).
 */
package com.eracom.OBM2;

public class EncryptedMessageException extends Exception {
    public EncryptedMessageException(String message) {
        super(message);
    }
}
