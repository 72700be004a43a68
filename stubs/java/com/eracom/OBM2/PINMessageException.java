/*
 * Stand-in for the Eracom OBM2 PIN-block library's PINMessageException (the library is not on Maven Central).
 */
package com.eracom.OBM2;

public class PINMessageException extends Exception {
    public PINMessageException(String message) {
        super(message);
    }
}
