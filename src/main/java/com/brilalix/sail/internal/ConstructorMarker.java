package com.brilalix.sail.internal;

/** Marks the synthetic constructors that compiled Kotlin code adds for default arguments; always passed as null. */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
