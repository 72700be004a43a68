/*
 * Null-safe wrappers over java.util.Objects, plus null checks that return their argument so the
 * check can sit inline in an expression.
 */
package com.brilalix.sail.util2;

import java.util.Objects;

public abstract class ObjectUtils {
    /**
     * True when both are null or when a.equals(b); the equals method of b is never called.
     */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * Hashes the elements in order, so swapping two arguments usually changes the result.
     */
    public static int hash(Object... values) {
        return Objects.hash(values);
    }

    public static Object nonNull(Object reference) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException();
    }

    public static Object requireNonNull(Object reference, String errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(errorMessage);
    }

    /**
     * Only a null obj yields defaultValue; toString() is never called on null.
     */
    public static String toStringOrDefault(Object obj, String defaultValue) {
        return obj != null ? obj.toString() : defaultValue;
    }
}
