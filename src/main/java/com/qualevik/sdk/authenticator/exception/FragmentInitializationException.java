package com.qualevik.sdk.authenticator.exception;

/**
 * A capture fragment could not be set up: an error code, a message and, for a temporary lock, the
 * seconds until it ends.
 */
public class FragmentInitializationException extends Exception {
    private final int code;
    private final int secondsUntilUnlocked;

    public FragmentInitializationException(int code, String message) {
        this(code, message, 0);
    }

    public FragmentInitializationException(int code, String message, int secondsUntilUnlocked) {
        super(message);
        this.code = code;
        this.secondsUntilUnlocked = secondsUntilUnlocked;
    }

    public int getCode() {
        return code;
    }

    public int getSecondsUntilUnlocked() {
        return secondsUntilUnlocked;
    }
}
