package com.brilalix.sail.util2;

import java.util.Objects;

public abstract class ObjectUtils {
    public static boolean equal(Object obj, Object obj2) {
        return Objects.equals(obj, obj2);
    }

    /**
     * Arguments are hashed as an array, so order matters and hash() with no arguments returns 1.
     */
    public static int hash(Object... objArr) {
        return Objects.hash(objArr);
    }

    public static Object nonNull(Object obj) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException();
    }

    public static Object requireNonNull(Object obj, String str) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(str);
    }

    /**
     * Only a null obj yields str; toString() is never called on null.
     */
    public static String toStringOrDefault(Object obj, String str) {
        return obj != null ? obj.toString() : str;
    }
}
