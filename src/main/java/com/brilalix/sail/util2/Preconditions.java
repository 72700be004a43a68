/*
 * Argument, state and null checks that throw unchecked exceptions when they fail. The checks that
 * take a value return it, so they can be used inline.
 */
package com.brilalix.sail.util2;

public abstract class Preconditions {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The message is String.valueOf(errorMessage), so a null errorMessage gives the message "null".
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Zero passes; only negative values throw, and with no message.
     */
    public static int checkNonNegative(int value) {
        if (value >= 0) {
            return value;
        }
        throw new IllegalArgumentException();
    }

    public static int checkNonNegative(int value, String errorMessage) {
        if (value >= 0) {
            return value;
        }
        throw new IllegalArgumentException(errorMessage);
    }

    public static Object requireNonNull(Object reference) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException();
    }

    /**
     * Uses the same String.valueOf conversion as checkArgument, so messages that are not Strings
     * are accepted.
     */
    public static Object requireNonNull(Object reference, Object errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(String.valueOf(errorMessage));
    }

    /**
     * Failure throws IllegalStateException rather than the IllegalArgumentException of the
     * argument checks.
     */
    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }
}
