package com.brilalix.sail.jvm;

/**
 * Null and equality checks that compiled Kotlin code calls (parameters, platform-call results,
 * late-initialised properties). A failed check throws.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /** Throws when a non-null parameter is null (name = the parameter). */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    /** Throws when an expression that must not be null is null. */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression);
        }
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNullWithMessage(Object value, String message) {
        checkNotNull(value, message);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        throw new IllegalStateException(propertyName);
    }

    public static void checkCastNotNull(Object value, String message) {
        checkNotNull(value, message);
    }

    public static void throwUninitializedProperty(String propertyName) {
        throwUninitializedPropertyAccessException(propertyName);
    }

    public static void checkParameterNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkValueNotNull(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static void requireInitialized(Object value, String name) {
        checkNotNull(value, name);
    }

    public static <T> T requireValid(T value) {
        return checkNotNull(value);
    }

    public static <T> T requireNonNull(T value, String name) {
        return checkNotNull(value, name);
    }

    public static <T> T requireValue(T value, String name) {
        return checkNotNull(value, name);
    }
}
