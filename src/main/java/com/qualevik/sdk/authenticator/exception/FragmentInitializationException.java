package com.qualevik.sdk.authenticator.exception;

/**
 * A capture fragment could not be set up: an error code, a message and, for a lock, the attempts.
 */
public class FragmentInitializationException extends Exception {
    private final int code;
    private final int attempts;

    public FragmentInitializationException(int code, String message) {
        this(code, message, 0);
    }

    public FragmentInitializationException(int code, String message, int attempts) {
        super(message);
        this.code = code;
        this.attempts = attempts;
    }

    public int getCode() {
        return code;
    }

    public int getAttempts() {
        return attempts;
    }
}
