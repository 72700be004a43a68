package com.brilalix.sail.runtime;

import com.brilalix.sail.jvm.Preconditions;

/** Null checks on parameters and expression values; a failed check throws. */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkParameterNotNull(Object value, String name) {
        Preconditions.checkNotNullParameter(value, name);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Preconditions.checkNotNullExpressionValue(value, expression);
    }
}
