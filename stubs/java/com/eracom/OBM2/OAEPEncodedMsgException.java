/*
 * Stand-in for the Eracom OBM2 PIN-block library's OAEPEncodedMsgException (the library is not on Maven Central).
 */
package com.eracom.OBM2;

public class OAEPEncodedMsgException extends Exception {
    public OAEPEncodedMsgException(String message) {
        super(message);
    }
}
