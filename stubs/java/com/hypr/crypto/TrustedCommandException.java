/*
 * Stand-in for the HYPR trusted-crypto SDK's command failure (the SDK is not on Maven Central).
 */
package com.hypr.crypto;

public class TrustedCommandException extends Exception {
    public TrustedCommandException(String message) {
        super(message);
    }
}
