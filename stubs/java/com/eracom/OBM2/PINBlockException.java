/*
 * Stand-in for the Eracom OBM2 PIN-block library's PINBlockException (the library is not on Maven Central).
 */
package com.eracom.OBM2;

public class PINBlockException extends Exception {
    public PINBlockException(String message) {
        super(message);
    }
}
